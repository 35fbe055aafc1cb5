/*
 * Extension functions on View that pass sizing, margin, text size and pressed-background work to
 * UserInterfaceTool, building a new UserInterfaceTool on each call so the helpers share no state.
 * Ratio variants first turn a fraction of screen width or height into pixels, and dp variants
 * first turn dp into device pixels. Both then hand the pixel value to the plain single-side margin
 * setters. The two text-color helpers build their ColorStateList here rather than in
 * UserInterfaceTool.
 */
package com.wellano.baselibrary.ext

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.wellano.baselibrary.utils.UserInterfaceTool

// define View  size
fun View.setViewSize(w: Int, h: Int) {
    UserInterfaceTool().setViewSize(this, w, h)
}

/**
 * take Width set Ratio
 */
fun View.setViewSizeByRatioWH(w: Float, h: Float) {
    UserInterfaceTool().setViewSizeByRatioWH(this, w, h)
}

/**
 * take Width set Ratio
 */
fun View.setViewSizeByRatioWW(w: Float, h: Float) {
    UserInterfaceTool().setViewSizeByRatioWW(this, w, h)
}
fun View.setViewSizeByRatioHH(w: Float, h: Float) {
    UserInterfaceTool().setViewSizeByRatioHH(this, w, h)
}
fun View.setViewSizeByRatioHW(w: Float, h: Float) {
    UserInterfaceTool().setViewSizeByRatioHW(this, w, h)
}

// Margin

fun View.setMargin(leftMargin: Int, topMargin: Int, rightMargin: Int, bottomMargin: Int) {
    UserInterfaceTool().setMargin(this, leftMargin , topMargin , rightMargin , bottomMargin)
}
fun View.setMarginBydp(leftMargin: Int, topMargin: Int, rightMargin: Int, bottomMargin: Int) {
    // All four dp values go to setMarginByDpUnit in one call, while the single-side dp helpers
    // below convert with getPixelFromDpByDevice first and then call the pixel setter.
    UserInterfaceTool().setMarginByDpUnit(this, leftMargin, topMargin, rightMargin, bottomMargin)
}
fun View.setMarginLeft(leftMargin: Int) {
    UserInterfaceTool().setMarginLeft(this, leftMargin)
}
fun View.setMarginLeftRatioW(ratio: Float) {
    // Two UserInterfaceTool instances are used here: one turns the ratio of screen width into
    // pixels, and the other applies that pixel value as the left margin.
    UserInterfaceTool().setMarginLeft(this, UserInterfaceTool().getScreenWidthByRatio(this.context,ratio))
}

fun View.setMarginTop(topMargin: Int) {
    UserInterfaceTool().setMarginTop(this, topMargin)
}
fun View.setMarginRight(rightMargin: Int) {
    UserInterfaceTool().setMarginRight(this, rightMargin)
}
fun View.setMarginRightRatioW(ratio: Float) {
    UserInterfaceTool().setMarginRight(this, UserInterfaceTool().getScreenWidthByRatio(this.context,ratio))
}
fun View.setMarginBottom(bottomMargin: Int) {
    UserInterfaceTool().setMarginBottom(this, bottomMargin)
}
fun View.setMarginBottomRatioH(ratio: Float) {
    UserInterfaceTool().setMarginBottom(this, UserInterfaceTool().getScreenHeightByRatio(this.context, ratio))
}

fun View.setMarginLeftBydp(leftMargin: Int) {
    UserInterfaceTool().setMarginLeft(this, UserInterfaceTool().getPixelFromDpByDevice(this.context,leftMargin))
}

fun View.setMarginTopBydp(topMargin: Int) {
    UserInterfaceTool().setMarginTop(this, UserInterfaceTool().getPixelFromDpByDevice(this.context,topMargin))
}
/**
 *  set Margin  for x Margin  y Margin use the same value
 *  margin : the value should by  dp unit
 */
fun View.setMarginBydp(margin: Int) {
    // Converts once and reuses the pixel value for all four sides, going through the pixel
    // setMargin so the value is not treated as dp a second time.
    val pixelValue = UserInterfaceTool().getPixelFromDpByDevice(this.context, margin)
    setMargin(pixelValue, pixelValue, pixelValue, pixelValue)
}
fun View.setMarginTopRatioH(ratio: Float) {
    UserInterfaceTool().setMarginTop(this, UserInterfaceTool().getScreenHeightByRatio(this.context, ratio))
}
fun View.setMarginRightBydp(rightMargin: Int) {
    UserInterfaceTool().setMarginRight(this,UserInterfaceTool().getPixelFromDpByDevice(this.context,rightMargin))
}

fun View.setMarginBottomBydp(bottomMargin: Int) {
    UserInterfaceTool().setMarginBottom(this, UserInterfaceTool().getPixelFromDpByDevice(this.context,bottomMargin))
}

//resize  Font Size

fun View.setTextSize(spUnit: Int) {
    UserInterfaceTool().setTextSize(this, spUnit)
}

//Background

fun View.setPressedImage(unPressedDrawableID: Int, pressedDrawableID: Int) {
    UserInterfaceTool().setPressedImage(this, unPressedDrawableID, pressedDrawableID)
}
fun View.setPressedBackground(unPressedDrawableID: Int, pressedDrawableID: Int) {
    UserInterfaceTool().setPressedBackground(this, unPressedDrawableID, pressedDrawableID)
}
fun View.setPressedBackgroundColor(unPressedDrawableID: String, pressedDrawableID: String) {
    UserInterfaceTool().setPressedBackgroundColor(this, unPressedDrawableID, pressedDrawableID)
}
/**
 * ColorStateList takes the first state set that matches the view's current states. Pressed,
 * focused and checked therefore all map to pressedColor, and the empty set listed last is the
 * default. A view that is unpressed, unfocused and unchecked matches only the empty set and shows
 * unPressedColor. Both branches cast to TextView, so a non-TextView throws ClassCastException.
 */
fun View.setPressedTextColor(unPressedColor: Int, pressedColor: Int) {
    val context = this.context
    // A pressedColor of 0 means no pressed color, so the text gets the single unPressedColor
    // resource and no state list is built.
    if (pressedColor == 0) {
        (this as TextView).setTextColor(context.resources.getColor(unPressedColor))
    } else {
        //创建一个 int 二维数组
        val states = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf(android.R.attr.state_focused), intArrayOf(android.R.attr.state_checked), intArrayOf())
        //对应 上述 int 二维数组的 color 数组
        val colors = intArrayOf(context.resources.getColor(pressedColor), context.resources.getColor(pressedColor), context.resources.getColor(pressedColor), context.resources.getColor(unPressedColor))
        //state 这个是字面上的样式的意思
        //根据获取的 color 的值创建一个 ColorStateList 对象
        val state = ColorStateList(states, colors)
        (this as TextView).setTextColor(state)
    }
}
/**
 * String form of the same state list. Each color goes through Color.parseColor, which throws
 * IllegalArgumentException on text it cannot parse. There is no 0-style shortcut here, so both
 * colors are always parsed.
 */
fun View.setPressedTextColor(unPressedColor: String, pressedColor: String) {
    //创建一个 int 二维数组 --- 当前状态
    val states = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf(android.R.attr.state_focused), intArrayOf(android.R.attr.state_checked), intArrayOf())
    //对应 上述 int 二维数组的 color 数组  -- 颜色
    val colors = intArrayOf(Color.parseColor(pressedColor), Color.parseColor(pressedColor), Color.parseColor(pressedColor), Color.parseColor(unPressedColor))
    //state 这个是字面上的样式的意思
    //根据获取的 color 的值创建一个 ColorStateList 对象
    val state = ColorStateList(states, colors)
    (this as TextView).setTextColor(state)
}
