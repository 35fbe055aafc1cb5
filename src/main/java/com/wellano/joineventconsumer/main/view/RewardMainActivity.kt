/*
 * Shows the player's reward functions in a list and sends a tap to either a reward selection
 * screen or a QR code screen. The list is built from a PlayerSearchResult read from
 * JoinEventSharePreference, not from the loading status itself. Each time the activity starts, it
 * asks the view model to search for the stored player. When the view model reports success, the
 * activity rereads the stored result and rebuilds the list. The loading-status observer also
 * drives the refresh indicator and list visibility, and shows a dialog on a server error or a
 * network failure.
 */
package com.wellano.joineventconsumer.main.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.wellano.baselibrary.ext.setTextSize
import com.wellano.joineventconsumer.R
import com.wellano.joineventconsumer.data.storage.sharepreference.JoinEventSharePreference
import com.wellano.joineventconsumer.ext.showNetWorknotConncet
import com.wellano.joineventconsumer.main.view.adapter.RewardListAdapter
import com.wellano.joineventconsumer.main.viewmodel.RewardMainActivityViewModel
import com.wellano.joineventconsumer.network.entity.Function
import com.wellano.joineventconsumer.network.entity.Reward_status
import com.wellano.joineventconsumer.network.response.PlayerSearchResult
import com.wellano.tools.ui.adapter.BaseRecyclerViewAdapter
import com.wellano.tools.ui.dialogfragment.MessageDialogFragment
import kotlinx.android.synthetic.main.activity_reward_main.*

class RewardMainActivity : AppCompatActivity(){
    // Assigned by initial in both onCreate and onStart. ViewModelProvider returns the same
    // instance for this activity, so the observer registered in onCreate stays attached to the
    // object that onStart searches with.
    private lateinit var rewardMainActivityViewModel: RewardMainActivityViewModel

    // The click listener reads this field at click time, so taps always use the result from the
    // latest getData call.
    lateinit var playerSearchResult : PlayerSearchResult
    lateinit var messageDialogFragment : MessageDialogFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward_main)

        // Must run first, because initialLoadingStatus and the search both use the lateinit view
        // model.
        initial()
        // Observed once for this activity's life; onStart only searches again.
        initialLoadingStatus()
        // Must precede setViewValue, which dereferences playerSearchResult; with no ticket info
        // stored, the !! in getData throws here.
        getData()
        initialView()
        setViewValue()
    }

    override fun onStart() {
        super.onStart()

        initial()

        // Runs every time the activity becomes visible, including on return from
        // RewardSelectActivity or RewardQrcodeActivity, so the list is refreshed through the
        // LOADING_FINISH_SUCCESS branch.
        rewardMainActivityViewModel.playerSearch(JoinEventSharePreference.getPlayer(this))
    }

    private fun initial(){
        rewardMainActivityViewModel = ViewModelProvider(this).get(RewardMainActivityViewModel::class.java)
    }

    private fun initialLoadingStatus(){
        rewardMainActivityViewModel.loadingStatus.observe(this, Observer { loadingStatus ->
            when(loadingStatus.loadingStatus) {
                // loading
                RewardMainActivityViewModel.LoadingStatus.LOADING_LOADING -> {
                    // Swipe-to-refresh is disabled in initialView, so the indicator acts only as a
                    // progress display while the list is hidden.
                    srl_activity_reward_main.isRefreshing = true
                    rv_activity_reward_main.visibility = View.INVISIBLE
                }
                // done
                RewardMainActivityViewModel.LoadingStatus.LOADING_FINISH_SUCCESS -> {
                    srl_activity_reward_main.isRefreshing = false
                    rv_activity_reward_main.visibility = View.VISIBLE

                    // Rereads the stored result and builds a new adapter and click listener rather
                    // than updating the existing adapter.
                    getData()
                    setViewValue()
                }
                // error reported by the server
                RewardMainActivityViewModel.LoadingStatus.LOADING_FINISH_FAIL -> {
                    srl_activity_reward_main.isRefreshing = false
                    rv_activity_reward_main.visibility = View.VISIBLE

                    // A FAIL status is expected to carry a playerSearchResult; if it is null,
                    // these !! calls throw.
                    val  msg = rewardMainActivityViewModel.loadingStatus.value!!.playerSearchResult!!.msg
                    val msgsmall = rewardMainActivityViewModel.loadingStatus.value!!.playerSearchResult!!.msgsmall

                    // The callbacks and the dismiss handler are all empty, so pressing the button
                    // or dismissing only closes the dialog.
                    messageDialogFragment =  MessageDialogFragment(msg, msgsmall,
                    null,{
                    },"確定",
                            {
                    })
                    messageDialogFragment.setOnDismiss({
                    })
                    messageDialogFragment.show(supportFragmentManager, "messageDialogFragment")
                }
                // network not connected
                RewardMainActivityViewModel.LoadingStatus.LOADING_NETWORKNOTCONNECT -> {
                    srl_activity_reward_main.isRefreshing = false
                    rv_activity_reward_main.visibility = View.VISIBLE
                    this.showNetWorknotConncet(supportFragmentManager)
                }
            }
        })
    }

    private fun getData(){
        playerSearchResult = JoinEventSharePreference.getTicketInfo(this)!!
    }

    private fun initialView(){
        tv_activity_reward_main_title.setTextSize(30)

        // Only the loading observer sets the indicator; the user cannot pull to refresh.
        srl_activity_reward_main.isEnabled = false
    }

    private fun setViewValue(){
        iv_activity_reward_back.setOnClickListener {
            finish()
        }

        // Runs again after each successful search, so the layout manager and the adapter are
        // replaced each time.
        rv_activity_reward_main.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        val rewardListAdapter = RewardListAdapter(this)
        rewardListAdapter.setDataList(playerSearchResult.functions)

        // When fun_status is null, the adapter is given no status map and the click listener
        // treats every function as having no statuses.
        val fun_status = playerSearchResult.fun_status
        if(fun_status != null) {
            rewardListAdapter.setFun_status(fun_status)
        }

        rv_activity_reward_main.adapter = rewardListAdapter

        rewardListAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<Function> {
            override fun onItemClick(item: Function, position: Int) {
                // For example, a key absent from fun_status or mapped to an empty list opens
                // RewardSelectActivity. A non-empty list whose first entry has no receiveTime
                // opens the QR code for that entry's number. A first entry with a receiveTime
                // makes the tap do nothing.
                val rewardStatuses : List<Reward_status>? = playerSearchResult.fun_status?.get(item.key)

                if(rewardStatuses == null || rewardStatuses.isEmpty()){
                    val intent = Intent(this@RewardMainActivity, RewardSelectActivity::class.java)
                    // Keeps the selection screen out of the recent-tasks list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)

                    intent.putExtra(RewardSelectActivity.BUNDLE_FUNCTION_KEY,item.key)
                    intent.putExtra(RewardSelectActivity.BUNDLE_NAME,item.name)
                    startActivity(intent)
                }else{
                    if(rewardStatuses[0].receiveTime.isNullOrEmpty()) {
                        val intent = Intent(this@RewardMainActivity, RewardQrcodeActivity::class.java)
                        intent.putExtra(RewardQrcodeActivity.BUNDLE_NUMBER,rewardStatuses[0].number)
                        intent.putExtra(RewardQrcodeActivity.BUNDLE_NAME,item.name)
                        startActivity(intent)
                    }
                }
            }
        })
    }
}
