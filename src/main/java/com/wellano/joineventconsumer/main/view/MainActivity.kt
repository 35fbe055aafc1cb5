/*
 * Shows the stored player's ticket: the balance in the activity's sale currency, a QR code and the
 * ticket number, all read from JoinEventSharePreference. onCreate loads the stored player and
 * ticket and fills the views. Each onStart asks MainActivityViewModel to search for that player.
 * The loadingStatus observer then reloads storage and refreshes the views on success, or shows a
 * message dialog on failure or lost network. getData must run before the first onStart, since the
 * search needs player, and the settings icon logs out by clearing storage and returning to
 * SplashActivity.
 */
package com.wellano.joineventconsumer.main.view

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.wellano.baselibrary.ext.setTextSize
import com.wellano.joineventconsumer.R
import com.wellano.joineventconsumer.data.storage.sharepreference.JoinEventSharePreference
import com.wellano.joineventconsumer.ext.showNetWorknotConncet
import com.wellano.joineventconsumer.main.viewmodel.MainActivityViewModel
import com.wellano.joineventconsumer.network.response.PlayerSearchResult
import com.wellano.tools.qrcode.QRcodeMaker
import com.wellano.tools.ui.dialogfragment.MessageDialogFragment
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {
    private lateinit var mainActivityViewModel: MainActivityViewModel
    lateinit var playerSearchResult: PlayerSearchResult
    lateinit var messageDialogFragment: MessageDialogFragment
    // Player value read from storage; it is the search key, the QR code content and the ticket
    // number text.
    lateinit var player: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initial()
        // Observed once for this activity's life; onStart only asks for a new search.
        initialLoadingStatus()
        getData()
        initialView()
        setViewValue()

    }

    // Runs after onCreate and again each time the screen comes back into view, for example on
    // returning from TransferActivity, so the balance is searched anew each time.
    override fun onStart() {
        super.onStart()
        // ViewModelProvider hands back the instance it already holds for this activity, so the
        // observer registered in onCreate still receives this search's status.
        initial()
        mainActivityViewModel.playerSearch(player)
    }

    private fun initial() {
        mainActivityViewModel =
            ViewModelProvider(this).get(MainActivityViewModel::class.java)
    }

    private fun initialLoadingStatus() {
        mainActivityViewModel.loadingStatus.observe(
            this,
            Observer { status ->

                // 2: search succeeded, 3: search failed, 4: no network
                when (status.loadingStatus) {
                    MainActivityViewModel.LoadingStatus.LOADING_FINISH_SUCCESS -> {
                        // The data is read again from storage, not from the status object, before
                        // the views are refreshed.
                        getData()
                        setViewValue()
                    }
                    MainActivityViewModel.LoadingStatus.LOADING_FINISH_FAIL -> {
                        // Both texts come from the search result carried in the current status; if
                        // that result is null, the !! throws here.
                        messageDialogFragment = MessageDialogFragment(
                            mainActivityViewModel.loadingStatus.value!!.playerSearchResult!!.msg,
                            mainActivityViewModel.loadingStatus.value!!.playerSearchResult!!.msgsmall,
                            null,
                            {},
                            "確定",
                            {}
                        )
                        messageDialogFragment.setOnDismiss {}
                        messageDialogFragment.show(
                            supportFragmentManager,
                            "messageDialogFragment"
                        )
                    }
                    MainActivityViewModel.LoadingStatus.LOADING_NETWORKNOTCONNECT -> {
                        showNetWorknotConncet(this, supportFragmentManager)
                    }
                }
            }
        )
    }

    private fun getData() {
        player = JoinEventSharePreference.getPlayer(this)
        // Requires a stored ticket; if getTicketInfo returns null, the !! throws and the screen
        // cannot open.
        playerSearchResult = JoinEventSharePreference.getTicketInfo(this)!!
    }

    private fun initialView() {
        tv_activity_main_remain.setTextSize(28)

        tv_activity_main_money.setTextSize(26)

        tv_activity_main_ticket_num.setTextSize(16)

        tv_activity_main_hint.setTextSize(16)

        btn_activity_main_histroy.setTextSize(30)

        // Asks for confirmation first; only the confirm button logs out, and cancel just closes
        // the dialog.
        iv_activity_main_setting.setOnClickListener {
            messageDialogFragment = MessageDialogFragment(
                "",
                "是否要登出票券",
                "取消",
                {},
                "確定",
                {
                    // Clearing ticket and history logs out; this screen closes, as its getData
                    // needs a stored ticket.
                    JoinEventSharePreference.setTicketInfo(this,null)
                    JoinEventSharePreference.setHistoryList(this,null)
                    val intent = Intent(this, SplashActivity::class.java)
                    // If SplashActivity is already in the back stack, the activities above it are
                    // removed rather than a new copy being stacked on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    finish()
                }
            )
            messageDialogFragment.setOnDismiss {}
            messageDialogFragment.show(
                supportFragmentManager,
                "messageDialogFragment"
            )
        }

        btn_activity_main_histroy.setOnClickListener {
            startActivity(Intent(this, HistoryMainActivity::class.java))
        }

        btn_activity_main_transfer.setTextSize(30)
        btn_activity_main_transfer.setOnClickListener {
            startActivity(Intent(this, TransferActivity::class.java))
        }

        btn_activity_main_reward.setTextSize(30)

        btn_activity_main_reward.setOnClickListener {
            startActivity(Intent(this, RewardMainActivity::class.java))
        }
    }

    private fun setViewValue() {


        val currency: LinkedHashMap<String, String> =
            playerSearchResult.activity.currency
        val chiptypeName: String? =
            currency.get(playerSearchResult.activity.saleOfCurrency)

        // Looks up the balance under the activity's sale currency key. With saleOfCurrency "A" and
        // info.currency {"A": "150"}, money is "150"; a missing key or a null map gives "0".
        val money: String? = playerSearchResult.info.currency?.get(playerSearchResult.activity.saleOfCurrency)?:"0"
        tv_activity_main_money.text = money?: "0"

        val qrCodeMaker = QRcodeMaker(iv_activity_main_ticket)
        // The QR image encodes the player value itself, the same value shown by the ticket number
        // text below.
        qrCodeMaker.createQRImage(player)

        tv_activity_main_ticket_num.text =
            getString(R.string.activity_main_ticketnumber,player)

    }
}
