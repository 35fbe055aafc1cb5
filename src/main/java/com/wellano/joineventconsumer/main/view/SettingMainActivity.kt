/*
 * Shows the settings screen: a back button, a logout button, and the player history list read from
 * JoinEventSharePreference. onCreate gets the view model, observes its loadingStatus, loads the
 * history, then binds the buttons. A success status reloads the history and rebinds the buttons. A
 * failure status shows a message dialog, and a network status shows the not-connected notice.
 */
package com.wellano.joineventconsumer.main.view

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.wellano.joineventconsumer.R
import com.wellano.joineventconsumer.data.storage.sharepreference.JoinEventSharePreference
import com.wellano.joineventconsumer.ext.showNetWorknotConncet
import com.wellano.joineventconsumer.main.viewmodel.HistoryMainActivityViewModel
import com.wellano.joineventconsumer.network.response.PlayerHistoryListResult
import com.wellano.tools.ui.dialogfragment.MessageDialogFragment

class SettingMainActivity : AppCompatActivity() {
    private lateinit var historyMainActivityViewModel: HistoryMainActivityViewModel
    lateinit var messageDialogFragment: MessageDialogFragment
    /**
     * Filled only by getData; reading it earlier throws because it is lateinit.
     */
    lateinit var playerHistoryListResult : PlayerHistoryListResult
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // This must run before initialLoadingStatus, which reads the view model.
        initial()
        // Observed once for this activity's life.
        initialLoadingStatus()
        getData()
        initialView()
        setViewValue()
    }

    override fun onStart() {
        super.onStart()

        // ViewModelProvider returns the same instance held for this activity, so the observer
        // attached in onCreate keeps its source.
        initial()
    }

    private fun initial() {
        historyMainActivityViewModel = ViewModelProvider(this).get(HistoryMainActivityViewModel::class.java)
    }

    private fun initialLoadingStatus() {
        historyMainActivityViewModel.loadingStatus.observe(this, Observer { dataStatus ->
            // 2: 成功, 3: 錯誤, 4: 網路異常
            when(dataStatus.loadingStatus){
                HistoryMainActivityViewModel.LoadingStatus.LOADING_FINISH_SUCCESS ->{
                    getData()
                    setViewValue()
                }
                HistoryMainActivityViewModel.LoadingStatus.LOADING_FINISH_FAIL ->{
                    // The dialog text is taken from the current loadingStatus value, not from
                    // dataStatus, and each !! throws if that value or its result is null.
                    messageDialogFragment = MessageDialogFragment(historyMainActivityViewModel.loadingStatus.value!!.playerHistoryListResult!!.msg,
                        historyMainActivityViewModel.loadingStatus.value!!.playerHistoryListResult!!.msgsmall,
                        null, {},
                        "確定", {})
                    messageDialogFragment.setOnDismiss({})
                    messageDialogFragment.show(supportFragmentManager, "messageDialogFragment")
                }
                HistoryMainActivityViewModel.LoadingStatus.LOADING_NETWORKNOTCONNECT ->{

                    showNetWorknotConncet(this,supportFragmentManager)
                }
            }
        })
    }

    private fun initialView() {

    }

    /** 取得資料 */
    private fun getData() {

        // The !! turns a null history list into an exception, so a list must already be stored.
        playerHistoryListResult = JoinEventSharePreference.getHistoryList(context = this@SettingMainActivity)!!
    }

    /** 設定返回與登出按鈕 */
    private fun setViewValue() {

        val backBtn : ImageView = findViewById(R.id.iv_activity_settingmain)
        backBtn.setOnClickListener {
            finish()
        }

        val logOutBtn : Button = findViewById(R.id.btn_setting_logout)
        logOutBtn.setOnClickListener {
            JoinEventSharePreference.setTicketInfo(context = this@SettingMainActivity , null)
            JoinEventSharePreference.setHistoryList(context = this@SettingMainActivity,null)
            val intent = Intent(this,SplashActivity::class.java)
            // If a SplashActivity is already in the task, CLEAR_TOP removes the activities above
            // it; otherwise a new one starts on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
    }
}
