/*
 * Shows the player's purchase history for the current activity. The view model fetches the history
 * list and reports progress through its loadingStatus LiveData. On success, the activity reads the
 * history and ticket info back from JoinEventSharePreference rather than from the LiveData. It
 * then filters the records to the activity's sale currency and binds them to a RecyclerView.
 * getData must run before setViewValue because the filter reads both lateinit results, and a tap
 * on a paid record opens HistoryDetailActivity with that record.
 */
package com.wellano.joineventconsumer.main.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.wellano.baselibrary.ext.setTextSize
import com.wellano.joineventconsumer.R
import com.wellano.joineventconsumer.data.storage.sharepreference.JoinEventSharePreference
import com.wellano.joineventconsumer.ext.showNetWorknotConncet
import com.wellano.joineventconsumer.main.view.adapter.HistoryListAdapter
import com.wellano.joineventconsumer.main.viewmodel.HistoryMainActivityViewModel
import com.wellano.joineventconsumer.network.entity.Record
import com.wellano.joineventconsumer.network.response.PlayerHistoryListResult
import com.wellano.joineventconsumer.network.response.PlayerSearchResult
import com.wellano.tools.ui.adapter.BaseRecyclerViewAdapter
import com.wellano.tools.ui.dialogfragment.MessageDialogFragment

import java.util.ArrayList

class HistoryMainActivity : AppCompatActivity() {

    private lateinit var historyMainActivityViewModel: HistoryMainActivityViewModel

    /**
     * Set only by getData from stored preferences; reading it before getData has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var playerHistoryListResult: PlayerHistoryListResult

    lateinit var messageDialogFragment: MessageDialogFragment

    lateinit var playerSearchResult: PlayerSearchResult


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_history_main)
        // Must come before initialLoadingStatus, which observes a property of the view model
        // assigned here.
        initial()
        // Observed once for this activity's life; onStart only refetches.
        initialLoadingStatus()
        // Reads what is already stored, so the first bind shows cached data; each !! throws if its
        // preference returns null.
        getData()
        initialView()
        setViewValue()
    }

    override fun onStart() {
        super.onStart()
        // ViewModelProvider keyed on this activity returns the same instance as in onCreate, so
        // repeating the call keeps the existing observer attached.
        initial()
        // Refetches on every start, including when returning from HistoryDetailActivity; the
        // outcome reaches the screen only through the loadingStatus observer.
        historyMainActivityViewModel.getPlayerHistoryList()
    }

    private fun initial() {
        historyMainActivityViewModel =
            ViewModelProvider(this).get(HistoryMainActivityViewModel::class.java)
    }

    private fun initialLoadingStatus() {
        historyMainActivityViewModel.loadingStatus.observe(
            this,
            object : Observer<HistoryMainActivityViewModel.LoadingStatus> {
                override fun onChanged(status: HistoryMainActivityViewModel.LoadingStatus) {
                    when (status.loadingStatus) {
                        HistoryMainActivityViewModel.LoadingStatus.LOADING_NETWORKNOTCONNECT -> showNetWorknotConncet(
                            this@HistoryMainActivity,
                            this@HistoryMainActivity.supportFragmentManager
                        )
                        HistoryMainActivityViewModel.LoadingStatus.LOADING_FINISH_SUCCESS -> {
                            // Re-reads both values from preferences instead of using the LiveData
                            // payload, then rebuilds the list and its listeners.
                            getData()
                            setViewValue()
                        }
                        HistoryMainActivityViewModel.LoadingStatus.LOADING_FINISH_FAIL -> {
                            // Title and detail text come from the result held in the current
                            // LiveData value; the !! calls throw if the status carries no result.
                            messageDialogFragment = MessageDialogFragment(
                                historyMainActivityViewModel.loadingStatus.value!!.playerHistoryListResult!!.msg,
                                historyMainActivityViewModel.loadingStatus.value!!.playerHistoryListResult!!.msgsmall,
                                null,
                                {},
                                "確定",
                                {}
                            )

                            // Dismissing the dialog does nothing further, so the screen keeps
                            // showing the previous list.
                            messageDialogFragment.setOnDismiss {}
                            messageDialogFragment.show(
                                supportFragmentManager,
                                "messageDialogFragment"
                            )
                        }
                    }
                }
            })

    }

    private fun getData() {
        playerHistoryListResult = JoinEventSharePreference.getHistoryList(this)!!
        playerSearchResult = JoinEventSharePreference.getTicketInfo(this)!!
    }

    private fun initialView() {
        findViewById<TextView>(R.id.tv_activity_history_title).setTextSize(30)
    }

    private fun setViewValue() {

        findViewById<ImageView>(R.id.iv_activity_history_album).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // setViewValue runs again after each successful load, so the layout manager, adapter and
        // click listeners are replaced each time rather than the old adapter being updated.
        findViewById<RecyclerView>(R.id.rv_activity_history_list).layoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
            )
        val historyListAdapter = HistoryListAdapter(this)
        // Only show records in the currency of the current activity
        var saleRecords = ArrayList<Record>()
        // Example: with sale currency X, records in X, Y, X give a two-item list in their original
        // order; with no match the adapter gets an empty list.
        playerHistoryListResult.records.forEach {
            if (it.currency == playerSearchResult.activity.saleOfCurrency) {
                saleRecords.add(it)
            }
        }

        historyListAdapter.setDataList(saleRecords)

        findViewById<RecyclerView>(R.id.rv_activity_history_list).adapter = historyListAdapter
        historyListAdapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<Record> {
            override fun onItemClick(item: Record, position: Int) {
                // Only purchase records open the detail screen; taps on any other record do
                // nothing.
                if (item.status == Record.RECORD_STATUS_PAYED) {
                    // The record travels as an intent extra, so Record must be one of the
                    // Parcelable or Serializable types that putExtra accepts.
                    val intent = Intent(this@HistoryMainActivity, HistoryDetailActivity::class.java)
                        .putExtra(HistoryDetailActivity.BUNDLE_DATA, item)
                    startActivity(intent)
                }
            }
        })


    }


}
