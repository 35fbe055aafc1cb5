/*
 * Shows one history record and the detail rows fetched for it. onCreate inflates the layout, gets
 * the view model and subscribes to its detail loading status. It then reads stored data and the
 * intent's Record, styles the title and fills both lists. onStart asks the view model for the
 * detail by record number. The observer rebuilds the lists on success, shows a message dialog on a
 * returned error and a network notice when offline. getData must run before onStart's request and
 * before setViewValue, because record is lateinit and both read it.
 */
package com.wellano.joineventconsumer.main.view

import android.os.Bundle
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

/**
 * Expects the launching intent to carry a Serializable Record under BUNDLE_DATA, and the shared
 * preferences to hold a history list and ticket info; getData throws otherwise.
 */
class HistoryDetailActivity : AppCompatActivity() {

    lateinit var playerHistoryListResult: PlayerHistoryListResult

    lateinit var playerSearchResult: PlayerSearchResult

    lateinit var record: Record

    lateinit var messageDialogFragment: MessageDialogFragment

    companion object {
        /**
         * Intent extra key under which the launching screen must put the Record to display.
         */
        const val BUNDLE_DATA: String = "BUNDLE_HISTORY"
    }

    private lateinit var historyMainActivityViewModel: HistoryMainActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_detail)
        initial()
        // Observed once for this activity's life; onStart only requests the detail again.
        initialLoadingStatus()
        getData()
        initialView()
        setViewValue()
    }

    override fun onStart() {
        super.onStart()
        initial()
        // Runs on every onStart, after getData in onCreate has set record, so the detail is
        // requested again each time the screen becomes visible.
        historyMainActivityViewModel.getPlayerHistoryDetail(record.number)
    }

    private fun initial() {
        // ViewModelProvider scoped to this activity hands back the same instance on later calls,
        // so re-running initial in onStart keeps the view model whose LiveData was observed in
        // onCreate.
        historyMainActivityViewModel = ViewModelProvider(this).get(HistoryMainActivityViewModel::class.java)

    }


    private fun initialLoadingStatus() {
        this.historyMainActivityViewModel.historyDetailLoadingStatus.observe(this, Observer {
            // 2: data loaded, 3: request returned an error message, 4: no network connection
            when (it.loadingStatus) {
                HistoryMainActivityViewModel.HistoryDetailLoadingStatus.LOADING_FINISH_SUCCESS -> {
                    // Re-reads the stored data and the intent record, then rebuilds the lists with
                    // new adapters, the detail list from the returned products.
                    getData()
                    setViewValue()
                }
                HistoryMainActivityViewModel.HistoryDetailLoadingStatus.LOADING_FINISH_FAIL -> {
                    // Status 3 expects the current value to carry a playerHistoryDetailResult with
                    // msg and msgsmall; the !! throws otherwise.
                    messageDialogFragment = MessageDialogFragment(historyMainActivityViewModel.historyDetailLoadingStatus.value!!.playerHistoryDetailResult!!.msg, historyMainActivityViewModel.historyDetailLoadingStatus.value!!.playerHistoryDetailResult!!.msgsmall, null, {}, "確定", {})
                    messageDialogFragment.setOnDismiss {

                    }
                    messageDialogFragment.show(supportFragmentManager, "messageDialogFragment")
                }
                HistoryMainActivityViewModel.HistoryDetailLoadingStatus.LOADING_NETWORKNOTCONNECT -> {
                    showNetWorknotConncet(this, supportFragmentManager)
                }
            }
        })
    }


    private fun getData() {
        // Both preference reads use !!, so a missing stored history list or ticket info throws
        // here.
        playerHistoryListResult = JoinEventSharePreference.getHistoryList(this)!!

        playerSearchResult = JoinEventSharePreference.getTicketInfo(this)!!

        // The as cast throws if the extra is absent or is not a Record.
        record = intent.getSerializableExtra(BUNDLE_DATA) as Record
    }

    private fun initialView() {
        findViewById<TextView>(R.id.tv_activity_history_title).setTextSize(30)
    }

    private fun setViewValue() {
        findViewById<ImageView>(R.id.iv_activity_history_album).setOnClickListener {
            finish()
        }

        // Each call creates a new layout manager and adapters, so repeated successes replace the
        // lists rather than append to them.
        findViewById<RecyclerView>(R.id.rv_activity_history_list).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        val adapter = HistoryListAdapter(this)

        // The top list always holds exactly the one record passed in the intent.
        val list = mutableListOf<Record>().apply {
            add(record)
        }

        adapter.setDataList(list)

        findViewById<RecyclerView>(R.id.rv_activity_history_list).adapter = adapter

        adapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<Record> {
            override fun onItemClick(item: Record, position: Int) {

            }
        })

        findViewById<RecyclerView>(R.id.rv_activity_history_detail).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        val detailAdapter = HistoryListAdapter(this)

        // Before any response has set a result, the value or its playerHistoryDetailResult is
        // null, and the elvis fallback leaves the detail list empty.
        detailAdapter.setDataList(historyMainActivityViewModel.historyDetailLoadingStatus.value?.playerHistoryDetailResult?.products ?: listOf())

        findViewById<RecyclerView>(R.id.rv_activity_history_detail).adapter = detailAdapter

        detailAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<Record> {
            override fun onItemClick(item: Record, position: Int) {

            }
        })
    }

}
