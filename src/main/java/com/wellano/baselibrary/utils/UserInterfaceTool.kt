/*
 * Converts sizes, margins, text sizes and pressed-state visuals into values a view can apply.
 * Ratio helpers first turn a fraction of the screen into pixels, and dp helpers first turn dp into
 * pixels. Both then hand off to setViewSize or setMargin, which are the only places layout params
 * are written. Every margin write goes through marginParams, which makes sure the view has
 * MarginLayoutParams, and every pressed variant goes through pressedStates. The class keeps no
 * state between calls.
 */
package com.wellano.baselibrary.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Sizes and margins in pixels, dp converted for the device, ratios of the screen's width or height,
 * text sizes in sp, and pressed/unpressed state lists.
 */
class UserInterfaceTool {

    /**
     * Existing params are changed in place, so any margins or parent-specific fields survive.
     * Assigning them back to view.layoutParams is what requests a new layout; changing the fields
     * alone would not resize the view.
     */
    fun setViewSize(view: View, w: Int, h: Int) {
        val params = view.layoutParams ?: ViewGroup.LayoutParams(w, h)
        params.width = w
        params.height = h
        view.layoutParams = params
    }

    /** Width as a ratio of the screen's width, height as a ratio of its height. */
    fun setViewSizeByRatioWH(view: View, w: Float, h: Float) {
        setViewSize(view, getScreenWidthByRatio(view.context, w), getScreenHeightByRatio(view.context, h))
    }

    /** Both as ratios of the screen's width. */
    fun setViewSizeByRatioWW(view: View, w: Float, h: Float) {
        setViewSize(view, getScreenWidthByRatio(view.context, w), getScreenWidthByRatio(view.context, h))
    }

    /** Both as ratios of the screen's height. */
    fun setViewSizeByRatioHH(view: View, w: Float, h: Float) {
        setViewSize(view, getScreenHeightByRatio(view.context, w), getScreenHeightByRatio(view.context, h))
    }

    /** Width as a ratio of the screen's height, height as a ratio of its width. */
    fun setViewSizeByRatioHW(view: View, w: Float, h: Float) {
        setViewSize(view, getScreenHeightByRatio(view.context, w), getScreenWidthByRatio(view.context, h))
    }

    /**
     * All four values are pixels; each one replaces the old margin on its side.
     */
    fun setMargin(view: View, leftMargin: Int, topMargin: Int, rightMargin: Int, bottomMargin: Int) {
        marginParams(view) { it.setMargins(leftMargin, topMargin, rightMargin, bottomMargin) }
    }

    /**
     * Each side is converted separately, so rounding happens per side; at density 3.0, 10 dp
     * becomes 30 px.
     */
    fun setMarginByDpUnit(view: View, leftMargin: Int, topMargin: Int, rightMargin: Int, bottomMargin: Int) {
        val context = view.context
        setMargin(
            view,
            getPixelFromDpByDevice(context, leftMargin),
            getPixelFromDpByDevice(context, topMargin),
            getPixelFromDpByDevice(context, rightMargin),
            getPixelFromDpByDevice(context, bottomMargin)
        )
    }

    /**
     * Each single-side setter changes one margin and leaves the other three as they were.
     */
    fun setMarginLeft(view: View, leftMargin: Int) = marginParams(view) { it.leftMargin = leftMargin }

    fun setMarginTop(view: View, topMargin: Int) = marginParams(view) { it.topMargin = topMargin }

    fun setMarginRight(view: View, rightMargin: Int) = marginParams(view) { it.rightMargin = rightMargin }

    fun setMarginBottom(view: View, bottomMargin: Int) = marginParams(view) { it.bottomMargin = bottomMargin }

    /**
     * The result is truncated, not rounded: with a width of 1080 and a ratio of 0.333f, 359.64
     * becomes 359.
     */
    fun getScreenWidthByRatio(context: Context, ratio: Float): Int =
        (context.resources.displayMetrics.widthPixels * ratio).toInt()

    fun getScreenHeightByRatio(context: Context, ratio: Float): Int =
        (context.resources.displayMetrics.heightPixels * ratio).toInt()

    /**
     * applyDimension multiplies dp by the display density, and toInt then truncates: 3 dp at
     * density 1.5 is 4.5, which becomes 4 px.
     */
    fun getPixelFromDpByDevice(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    /**
     * The cast throws ClassCastException for any view that is not a TextView.
     */
    fun setTextSize(view: View, spUnit: Int) {
        (view as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, spUnit.toFloat())
    }

    /**
     * Only works on an ImageView; any other view makes the cast throw.
     */
    fun setPressedImage(view: View, unPressedDrawableID: Int, pressedDrawableID: Int) {
        val context = view.context
        (view as ImageView).setImageDrawable(
            pressedStates(ContextCompat.getDrawable(context, unPressedDrawableID), ContextCompat.getDrawable(context, pressedDrawableID))
        )
    }

    fun setPressedBackground(view: View, unPressedDrawableID: Int, pressedDrawableID: Int) {
        val context = view.context
        view.background = pressedStates(ContextCompat.getDrawable(context, unPressedDrawableID), ContextCompat.getDrawable(context, pressedDrawableID))
    }

    /**
     * Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for
     * text it cannot parse, so a bad string fails before the background changes.
     */
    fun setPressedBackgroundColor(view: View, unPressedColor: String, pressedColor: String) {
        view.background = pressedStates(ColorDrawable(Color.parseColor(unPressedColor)), ColorDrawable(Color.parseColor(pressedColor)))
    }

    /**
     * StateListDrawable uses the first state set that matches, and an empty set matches every
     * state. The pressed entry must therefore be added first; in the other order the unpressed
     * drawable would show even while pressed.
     */
    private fun pressedStates(unPressed: Drawable?, pressed: Drawable?): StateListDrawable {
        val states = StateListDrawable()
        states.addState(intArrayOf(android.R.attr.state_pressed), pressed)
        states.addState(intArrayOf(), unPressed)
        return states
    }

    /**
     * If the view already has MarginLayoutParams, they are changed in place. Otherwise new ones
     * copy the width and height of the current params, or use WRAP_CONTENT for both when the view
     * has none, before the change is applied and written back.
     */
    private fun marginParams(view: View, change: (ViewGroup.MarginLayoutParams) -> Unit) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams
            ?: ViewGroup.MarginLayoutParams(view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        change(params)
        view.layoutParams = params
    }
}
