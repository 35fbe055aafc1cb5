/*
 * Lists Reward items as selectable rows, each with a tick image and a name. The selected state is
 * read from each Reward's isSelected flag when the row is bound; this adapter does not change it,
 * so whoever changes the flag must have the row bound again for the tick to update.
 */
package com.wellano.joineventconsumer.main.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.wellano.baselibrary.ext.setTextSize
import com.wellano.joineventconsumer.R
import com.wellano.joineventconsumer.network.entity.Reward
import com.wellano.tools.ui.adapter.BaseRecyclerViewAdapter
import kotlinx.android.synthetic.main.adapter_rewardselect.view.*

/**
 * 集點卡選取列表
 */
class RewardSelectAdapter(context: Context) : BaseRecyclerViewAdapter<Reward, RewardSelectAdapter.ViewHolder>(context) {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.adapter_rewardselect, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val data = dataList[position]

        // Both tick images are set explicitly, so a recycled row never keeps the previous item's
        // check state.
        holder.itemView.run {
            //狀態
            if (data.isSelected) iv_adapter_reward_check.setImageResource(R.mipmap.tick_yes)
            else iv_adapter_reward_check.setImageResource(R.mipmap.tick_no)

            //名稱
            tv_adapter_reward_main_name.setText(data.name)
            tv_adapter_reward_main_name.setText(data.name)

        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        /**
         * Text sizes are fixed once when the holder is created and are not touched on later binds.
         */
        init {
            itemView.tv_adapter_reward_main_name.setTextSize(28)
            itemView.tv_adapter_reward_main_content.setTextSize(16)
        }
    }

}
