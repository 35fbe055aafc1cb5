/*
 * Shows the rewards still available for one function and lets the user pick some and book them.
 * onCreate registers two LiveData observers once. getData then reads the cached reward list and
 * ticket info from JoinEventSharePreference, plus the name and function key from the intent, and
 * setViewValue builds the list from that state. onStart asks the view model to fetch the reward
 * list again, and a successful load repeats getData and setViewValue so the list is rebuilt from
 * what is stored. Row taps toggle selection through countReward, and the button sends the selected
 * rewards as a booking request once checkCount passes.
 */
package com.wellano.joineventconsumer.main.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.wellano.baselibrary.ext.setTextSize
import com.wellano.joineventconsumer.R
import com.wellano.joineventconsumer.data.storage.sharepreference.JoinEventSharePreference
import com.wellano.joineventconsumer.ext.showNetWorknotConncet
import com.wellano.joineventconsumer.main.view.adapter.RewardSelectAdapter
import com.wellano.joineventconsumer.main.viewmodel.RewardSelectActivityViewModel
import com.wellano.joineventconsumer.network.entity.Function
import com.wellano.joineventconsumer.network.entity.Reward
import com.wellano.joineventconsumer.network.request.RewardBookingRequest
import com.wellano.joineventconsumer.network.response.PlayerRewardListResult
import com.wellano.joineventconsumer.network.response.PlayerSearchResult
import com.wellano.tools.ui.adapter.BaseRecyclerViewAdapter
import com.wellano.tools.ui.dialogfragment.MessageDialogFragment

class RewardSelectActivity : AppCompatActivity() {
    companion object{
        /**
         * Intent extra keys. getData reads both with !!, so the activity must be started with both
         * extras set or it throws.
         */
        const val BUNDLE_NAME = "name"
        const val BUNDLE_FUNCTION_KEY = "functionkey"
    }

    private lateinit var rewardSelectActivityViewModel: RewardSelectActivityViewModel
    /**
     * Read from JoinEventSharePreference in getData and read again after each successful list
     * load.
     */
    lateinit var playerRewardListResult: PlayerRewardListResult
    lateinit var playerSearchResult: PlayerSearchResult
    var name : String = ""
    var functionKey : String = ""
    lateinit var messageDialogFragment: MessageDialogFragment
    /**
     * Holds only rewards whose remain is above zero. The adapter is given this list as its data.
     */
    lateinit var currentRewards : ArrayList<Reward>
    /**
     * Set to the function whose key equals functionKey. A match must exist before a row is tapped
     * or the button is pressed, because both handlers read this property.
     */
    lateinit var currentFuncton : Function

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward_select)
        // ViewModelProvider returns the same view model for this activity, so the repeat call in
        // onStart only reassigns the same instance.
        initial()
        // Observed once for this activity's life; onStart only fetches the list again.
        initialLoadingStatus()
        initialBookingLoadingStatus()
        // Must run before setViewValue, which reads name, currentRewards and the loaded results.
        getData()
        // Turns off the swipe gesture, so the refresh spinner only shows when the loading status
        // sets it.
        initialView()
        setViewValue()
    }

    override fun onStart() {
        super.onStart()
        initial()
        // Runs each time the screen becomes visible. The outcome arrives through the loadingStatus
        // observer, not as a return value.
        rewardSelectActivityViewModel.getPlayerRewardList(functionKey)
    }

    private fun initial(){
        rewardSelectActivityViewModel =
            ViewModelProvider(this).get(RewardSelectActivityViewModel::class.java)
    }

    private fun initialLoadingStatus(){
        // Bound to this activity's lifecycle, so updates are delivered only while it is started.
        rewardSelectActivityViewModel.loadingStatus.observe(
            this,
            object : Observer<RewardSelectActivityViewModel.LoadingStatus> {
                override fun onChanged(status: RewardSelectActivityViewModel.LoadingStatus) {
                    when (status.loadingStatus) {
                        // loading
                        RewardSelectActivityViewModel.LoadingStatus.LOADING_LOADING -> {
                            // While loading, the list and button are hidden, so no selection or
                            // booking can start against the old data.
                            findViewById<SwipeRefreshLayout>(R.id.srl_activity_reward_select).run { isRefreshing = true }
                            findViewById<RecyclerView>(R.id.rv_activity_reward_select).run { visibility = View.INVISIBLE }
                            findViewById<Button>(R.id.btn_activity_reward_select).run { visibility = View.INVISIBLE }
                        }
                        // succeeded
                        RewardSelectActivityViewModel.LoadingStatus.LOADING_FINISH_SUCCESS -> {
                            findViewById<SwipeRefreshLayout>(R.id.srl_activity_reward_select).run { isRefreshing = false }
                            findViewById<RecyclerView>(R.id.rv_activity_reward_select).run { visibility = View.VISIBLE }
                            findViewById<Button>(R.id.btn_activity_reward_select).run { visibility = View.VISIBLE }

                            // Reads the stored data again and rebuilds the list. setViewValue
                            // creates a new adapter and replaces the old one.
                            getData()
                            setViewValue()
                        }
                        // failed
                        RewardSelectActivityViewModel.LoadingStatus.LOADING_FINISH_FAIL -> {
                            findViewById<SwipeRefreshLayout>(R.id.srl_activity_reward_select).run { isRefreshing = false }
                            findViewById<RecyclerView>(R.id.rv_activity_reward_select).run { visibility = View.VISIBLE }
                            findViewById<Button>(R.id.btn_activity_reward_select).run { visibility = View.VISIBLE }

                            // The dialog text comes from the LiveData's current value. The !!
                            // expects a fail status to carry a playerRewardListResult.
                            messageDialogFragment = MessageDialogFragment(
                                rewardSelectActivityViewModel.loadingStatus.value!!.playerRewardListResult!!.msg,
                                rewardSelectActivityViewModel.loadingStatus.value!!.playerRewardListResult!!.msgsmall,
                                null,
                                {},
                                "確定"
                            ){

                            }
                            messageDialogFragment.setOnDismiss { }
                            messageDialogFragment.show(supportFragmentManager, "messageDialogFragment")
                        }
                        // no network connection
                        RewardSelectActivityViewModel.LoadingStatus.LOADING_NETWORKNOTCONNECT -> {
                            findViewById<SwipeRefreshLayout>(R.id.srl_activity_reward_select).run { isRefreshing = false }
                            // Only the spinner is reset here; list and button visibility are left
                            // as they were.
                            showNetWorknotConncet(this@RewardSelectActivity,supportFragmentManager)

                        }
                    }
            }
        })
    }

    private fun initialBookingLoadingStatus(){
        rewardSelectActivityViewModel.bookingLoadingStatus.observe(
            this,
            object : Observer<RewardSelectActivityViewModel.BookingLoadingStatus> {
                override fun onChanged(status: RewardSelectActivityViewModel.BookingLoadingStatus) {
                    when (status.loadingStatus) {
                        // succeeded
                        RewardSelectActivityViewModel.BookingLoadingStatus.LOADING_FINISH_SUCCESS -> {
                            // A successful booking closes the screen and returns to the caller.
                            finish()
                        }
                        // failed
                        RewardSelectActivityViewModel.BookingLoadingStatus.LOADING_FINISH_FAIL -> {

                            // The booking failure message is taken from the
                            // playerRewardBookingResult attached to the current status, which must
                            // be non-null.
                            messageDialogFragment = MessageDialogFragment(
                                rewardSelectActivityViewModel.bookingLoadingStatus.value!!.playerRewardBookingResult!!.msg,
                                rewardSelectActivityViewModel.bookingLoadingStatus.value!!.playerRewardBookingResult!!.msgsmall,
                                null,
                                {},
                                "確定"
                            ){

                            }
                            messageDialogFragment.setOnDismiss { }
                            messageDialogFragment.show(supportFragmentManager, "messageDialogFragment")
                        }
                        // no network connection
                        RewardSelectActivityViewModel.BookingLoadingStatus.LOADING_NETWORKNOTCONNECT -> {
                            // Stops the spinner in case it is showing, then shows the shared
                            // no-network dialog.
                            findViewById<SwipeRefreshLayout>(R.id.srl_activity_reward_select).run { isRefreshing = false }
                            showNetWorknotConncet(this@RewardSelectActivity,supportFragmentManager)

                        }
                    }
                }
            })
    }

    private fun getData(){
        playerRewardListResult = JoinEventSharePreference.getRewardList(this)!!
        playerSearchResult = JoinEventSharePreference.getTicketInfo(this)!!
        name = intent.getStringExtra(BUNDLE_NAME)!!
        functionKey = intent.getStringExtra(BUNDLE_FUNCTION_KEY)!!
        // Scans every function with no break, so if keys repeat, the last match wins.
        for(function in playerSearchResult.functions){
            if(function.key == functionKey){
                currentFuncton = function
            }
        }
        currentRewards = ArrayList<Reward>()
        // For example, rewards with remain 3, 0 and 1 give a list of two, and the one with 0 is
        // never shown.
        for(reward in playerRewardListResult.rewards){
            if(reward.remain>0){
                currentRewards.add(reward)
            }
        }
    }

    private fun initialView(){
        // setTextSize here is the baselibrary extension; its argument is passed as it stands.
        findViewById<TextView>(R.id.tv_activity_reward_select_title).run { setTextSize(30) }
        findViewById<Button>(R.id.btn_activity_reward_select).run { setTextSize(30) }
        findViewById<SwipeRefreshLayout>(R.id.srl_activity_reward_select).run { isEnabled = false }
    }

    private fun setViewValue(){
        findViewById<TextView>(R.id.tv_activity_reward_select_title).run { text = name }
        // The back icon closes the screen without booking anything.
        findViewById<ImageView>(R.id.iv_activity_reward_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })

        // Each call sets a new vertical layout manager and adapter on the same RecyclerView.
        findViewById<RecyclerView>(R.id.rv_activity_reward_select).run {
            layoutManager = LinearLayoutManager(this@RewardSelectActivity, RecyclerView.VERTICAL, false)
        }
        val adapter = RewardSelectAdapter(this)
        adapter.setDataList(currentRewards)
        findViewById<RecyclerView>(R.id.rv_activity_reward_select).run { this.adapter = adapter }
        adapter.setOnItemClickListener(object: BaseRecyclerViewAdapter.OnItemClickListener<Reward> {
            override fun onItemClick(item: Reward, position: Int) {
                // Only an unselected row is checked. countReward's boolean becomes the row's
                // selection, so false leaves the row unselected and shows the failure dialog.
                if(item.isSelected==false){
                    // The adapter's whole dataList is passed in, so the check can take the rows
                    // already selected into account.
                    item.isSelected = rewardSelectActivityViewModel.countReward(playerSearchResult,currentFuncton,item,adapter.dataList)

                    if(item.isSelected == false){
                        messageDialogFragment = MessageDialogFragment(
                           name,
                            getString(R.string.activity_reward_select_failed),
                            null,
                            {},
                            getString(R.string.messagedialogfragment_sure)
                        ){

                        }
                        messageDialogFragment.show(supportFragmentManager, "numberFailed")
                    }
                }else{
                    // Deselecting needs no check and always succeeds.
                    item.isSelected = false
                }
                // Redraws only the tapped row so it reflects the new isSelected value.
                adapter.notifyItemChanged(position)
            }
        })

        findViewById<Button>(R.id.btn_activity_reward_select).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // checkCount checks the whole current list against the ticket and function before
                // any request is sent.
                if(rewardSelectActivityViewModel.checkCount(playerSearchResult,currentFuncton,adapter.dataList)){
                    // A LinkedHashMap keeps list order. Each selected reward's aes maps to 1, so
                    // if A and C are selected and B is not, the result is {A.aes=1, C.aes=1}. Rows
                    // with the same aes collapse into one entry.
                    val aesList = LinkedHashMap<String,Int>()
                    for(reward in adapter.dataList){
                        if(reward.isSelected){
                            aesList.put(reward.aes,1)
                        }
                    }
                    // The outcome arrives through bookingLoadingStatus: success finishes the
                    // activity, and failure shows the server's message.
                    rewardSelectActivityViewModel.getPlayerRewardBooking(
                        RewardBookingRequest(
                            functionKey,
                            aesList
                        )
                    )
                }else{
                    // When checkCount fails, no request is sent; instead a dialog shows the
                    // activity_reward_select_failed_zero string under the function's name.
                    messageDialogFragment = MessageDialogFragment(
                       name,
                        getString(R.string.activity_reward_select_failed_zero),
                        null,
                        {},
                        getString(R.string.messagedialogfragment_sure)
                    ){

                    }
                    messageDialogFragment.show(supportFragmentManager, "networkFaile")
                }
            }
        })
    }
}
