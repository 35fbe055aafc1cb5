/*
 * Lists Function items, each with its name and a coloured status badge. The badge state comes from
 * the fun_status map: the item's key is looked up and only the first Reward_status in that list is
 * checked. The map is kept apart from the data list and replaced through setFun_status.
 */
package com.wellano.joineventconsumer.main.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.wellano.baselibrary.ext.setTextSize
import com.wellano.joineventconsumer.R
import com.wellano.joineventconsumer.network.entity.Function
import com.wellano.joineventconsumer.network.entity.Reward_status
import com.wellano.tools.ui.adapter.BaseRecyclerViewAdapter
import kotlinx.android.synthetic.main.adapter_rewardproducts.view.*
import java.util.LinkedHashMap

/**
 * 集點卡首頁集點列表
 */
class RewardListAdapter(context: Context) : BaseRecyclerViewAdapter<Function, RewardListAdapter.ViewHolder>(context) {

    /**
     * Maps an item key to its reward records. It starts empty, so until the setter is called every
     * row shows the orange to-claim badge.
     */
    private var fun_status: LinkedHashMap<String, List<Reward_status>> = linkedMapOf()

    /**
     * Only swaps the reference; rows already on screen show the new map only once they are bound
     * again.
     */
    fun setFun_status(fun_status: LinkedHashMap<String, List<Reward_status>>) {
        this.fun_status = fun_status
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.adapter_rewardproducts, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val data = dataList[position]

        holder.itemView.run {

            //名稱
            tv_adapter_reward_main_name.setText(data.name)
            tv_adapter_reward_main_name.setText(data.name)

            //狀態 and qrcodeId
            when {
                // A key with no entry gives null, and an entry with an empty list counts the same,
                // so both show the to-claim badge.
                fun_status[data.key].isNullOrEmpty() -> {
                    //橘色 待領取状态
                    tv_adapter_reward_main_status.setText(R.string.adapter_stauts_reward)
                    tv_adapter_reward_main_status.setBackgroundResource(R.drawable.bg_oval_faa542)
                }
                // Reached only when the list exists and has at least one element, so `!!` and
                // `[0]` do not fail here; a non-empty receiveTime on the first record marks the
                // reward as received.
                !fun_status[data.key]!![0].receiveTime.isNullOrEmpty() -> {
                    //灰色 领取完成状态
                    tv_adapter_reward_main_status.setText(R.string.adapter_stauts_finished)
                    tv_adapter_reward_main_status.setBackgroundResource(R.drawable.bg_oval_9b9b9b)
                }
                else -> {
                    //綠色 已扫描状态展示  QR CODE ID
                    tv_adapter_reward_main_status.setText(R.string.adapter_stauts_qrcode)
                    // Any remaining case, where the first record has a null or empty receiveTime,
                    // shows the green scanned badge.
                    tv_adapter_reward_main_status.setBackgroundResource(R.drawable.bg_oval_45b370)
                }
            }

        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        init {
            // Sizes are set once per holder; the content view gets its size here but no text in
            // this adapter.
            itemView.tv_adapter_reward_main_name.setTextSize(28)
            itemView.tv_adapter_reward_main_content.setTextSize(16)
        }
    }

}
