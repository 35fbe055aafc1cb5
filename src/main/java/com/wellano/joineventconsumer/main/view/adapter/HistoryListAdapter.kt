/*
 * Shows a list of Record entries as history rows, each with a time, an amount, a status label, a
 * name and a trader line. Each bind first resets every view to one default state and then lets a
 * `when` on the record's status override only what that status needs. This reset matters because
 * RecyclerView reuses holders, so anything left from an earlier row would otherwise leak into this
 * one. Fixed text sizes are set once per inflated row in the ViewHolder's init block, not on every
 * bind.
 */
package com.wellano.joineventconsumer.main.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.wellano.baselibrary.ext.setTextSize
import com.wellano.joineventconsumer.R
import com.wellano.joineventconsumer.network.entity.Record
import com.wellano.tools.ui.adapter.BaseRecyclerViewAdapter
import kotlinx.android.synthetic.main.adapter_history_list.view.*

/**
 * 歷史紀錄
 */
class HistoryListAdapter(context: Context) : BaseRecyclerViewAdapter<Record, HistoryListAdapter.ViewHolder>(context) {

    lateinit var currencyName : String

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryListAdapter.ViewHolder {
        // Inflates with the parent but without attaching, so the parent's layout params apply
        // while RecyclerView adds the view itself.
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_history_list, parent, false))
    }

    override fun onBindViewHolder(holder: HistoryListAdapter.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val data = dataList[position]

        with(holder.itemView) {
            // Keeps only the first 16 characters of createTime, dropping whatever follows; a
            // createTime shorter than 16 characters makes subSequence throw.
            tv_adapter_history_list_time.text =
                    "${dataList[position].createTime.subSequence(0, 16)}"
            // These defaults must be set on every bind: a holder last used for a transfer row
            // would otherwise keep its trader line visible and its blue amount.
            tv_adapter_history_list_status.visibility = View.INVISIBLE
            tv_adapter_history_list_trader.visibility = View.INVISIBLE
            tv_adapter_history_list_name.visibility = View.VISIBLE
            tv_adapter_history_list_name.text = ""
            tv_adapter_history_list_money.setTextColor(ContextCompat.getColor(mContext, R.color.txt_pastel_red))
            // The amount is shown as the raw number from point, with no sign or unit added; only
            // its colour tells the direction.
            tv_adapter_history_list_money.text = data.point.toString()

            // Status codes with no branch keep the defaults: status and trader hidden, name
            // visible and empty, amount in red.
            when (dataList[position].status) {
                // Refund: the amount is shown in blue, and the name stays empty.
                Record.RECORD_STATUS_REFUND_SUCCESS -> { //退款
                    tv_adapter_history_list_status.visibility = View.VISIBLE
                    tv_adapter_history_list_status.setText(R.string.adapter_history_refund)

                    tv_adapter_history_list_money.setTextColor(ContextCompat.getColor(mContext, R.color.txt_seafoam_blue))
                }
                // Purchase: the name line shows the exhibitor, and the amount stays red like the
                // default.
                Record.RECORD_STATUS_PAYED -> { //購買
                    tv_adapter_history_list_status.visibility = View.VISIBLE
                    tv_adapter_history_list_status.setText(R.string.adapter_history_shopping)

                    tv_adapter_history_list_name.text = data.exhibitor
                    tv_adapter_history_list_money.setTextColor(ContextCompat.getColor(mContext, R.color.txt_pastel_red))

                }
                // Transfer in: status and trader are both shown, the name line gets a fixed
                // transfer label, and the amount turns blue.
                Record.RECORD_STATUS_TRANFER_IN -> { //轉入
                    tv_adapter_history_list_status.visibility = View.VISIBLE
                    tv_adapter_history_list_trader.visibility = View.VISIBLE

                    tv_adapter_history_list_name.setText(R.string.adapter_history_tranfer)
                    tv_adapter_history_list_status.setText(R.string.adapter_history_tranfer_in)

                    tv_adapter_history_list_money.setTextColor(ContextCompat.getColor(mContext, R.color.txt_seafoam_blue))
                    // The trader line is built from a format string resource with the record's
                    // player as its argument.
                    tv_adapter_history_list_trader.text =
                            mContext.getString(R.string.adapter_history_trader, data.player)
                }
                // Transfer out mirrors transfer in, except for its status text and a red amount.
                Record.RECORD_STATUS_TRANFER_OUT -> { //被轉出
                    tv_adapter_history_list_status.visibility = View.VISIBLE
                    tv_adapter_history_list_trader.visibility = View.VISIBLE

                    tv_adapter_history_list_name.setText(R.string.adapter_history_tranfer)
                    tv_adapter_history_list_status.setText(R.string.adapter_history_tranfer_out)

                    tv_adapter_history_list_trader.text =
                            mContext.getString(R.string.adapter_history_trader, data.player)
                    tv_adapter_history_list_money.setTextColor(ContextCompat.getColor(mContext, R.color.txt_pastel_red))

                }
                Record.RECORD_STATUS_SAVE -> { //儲值
                    tv_adapter_history_list_status.visibility = View.VISIBLE
                    // Stored value: the name is hidden with INVISIBLE rather than GONE, so the row
                    // keeps its layout and only the text disappears.
                    tv_adapter_history_list_name.visibility = View.INVISIBLE

                    tv_adapter_history_list_status.setText(R.string.adapter_history_save)

                    tv_adapter_history_list_money.setTextColor(ContextCompat.getColor(mContext, R.color.txt_seafoam_blue))

                }
                // Cancellation: the name line shows the player, and the amount is blue.
                Record.RECORD_STATUS_CANCEL -> { //註銷
                    tv_adapter_history_list_status.visibility = View.VISIBLE
                    tv_adapter_history_list_status.setText(R.string.adapter_history_cancel)
                    tv_adapter_history_list_name.text = data.player
                    tv_adapter_history_list_money.setTextColor(ContextCompat.getColor(mContext, R.color.txt_seafoam_blue))
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Runs once per inflated view, so recycled rows keep these sizes without having to set
         * them again in onBindViewHolder.
         */
        init {
            itemView.tv_adapter_history_list_time.setTextSize(12)
            itemView.tv_adapter_history_list_name.setTextSize(20)
            itemView.tv_adapter_history_list_item.setTextSize(12)
            itemView.tv_adapter_history_list_status.setTextSize(12)
            itemView.tv_adapter_history_list_trader.setTextSize(18)
            itemView.tv_adapter_history_list_money.setTextSize(16)
        }
    }

}
