/*
 * Subclasses create and fill row views; this base keeps the rows in dataList and wires row taps.
 * Each bind puts a click listener on the row's itemView that reports the row's item and position
 * to the listener. A subclass that overrides onBindViewHolder must call super, or its rows stop
 * reporting taps.
 */
package com.wellano.tools.ui.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds the rows' data and hands a tap on a row to the OnItemClickListener.
 */
abstract class BaseRecyclerViewAdapter<T, VH : RecyclerView.ViewHolder>(val mContext: Context) :
    RecyclerView.Adapter<VH>() {

    val dataList: ArrayList<T> = ArrayList()

    private var onItemClickListener: OnItemClickListener<T>? = null

    interface OnItemClickListener<T> {
        fun onItemClick(item: T, position: Int)
    }

    /**
     * Replaces the whole list and refreshes every row; that rebind also refreshes the positions
     * the click listeners use.
     */
    fun setDataList(list: List<T>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        onItemClickListener = listener
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.setOnClickListener {
            // The position is the one captured at bind time, and a tap with no listener set is
            // ignored.
            onItemClickListener?.onItemClick(dataList[position], position)
        }
    }
}
