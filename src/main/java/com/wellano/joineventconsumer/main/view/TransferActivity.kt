/*
 * Lets the user send an amount of the event currency to another account and, on success, opens
 * TransferSuccessActivity with the figures. onCreate gets the activity-scoped
 * TranferActivityViewModel, subscribes to its loadingStatus, loads the stored ticket info and
 * wires the views. The confirm button calls tranfer, and the outcome comes back only through
 * loadingStatus: the observer then shows a network notice, a message dialog or the success screen.
 * The account field can also be filled from ScanActivity through onActivityResult.
 */
package com.wellano.joineventconsumer.main.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.wellano.baselibrary.ext.setTextSize
import com.wellano.baselibrary.ext.testAction
import com.wellano.joineventconsumer.R
import com.wellano.joineventconsumer.data.storage.sharepreference.JoinEventSharePreference
import com.wellano.joineventconsumer.ext.showNetWorknotConncet
import com.wellano.joineventconsumer.main.viewmodel.TranferActivityViewModel
import com.wellano.joineventconsumer.network.response.PlayerSearchResult
import com.wellano.tools.ui.dialogfragment.MessageDialogFragment
import kotlinx.android.synthetic.main.activity_transfer.*

class TransferActivity : AppCompatActivity() {
    companion object {
        const val BUNDLE_PLAYER = "player"
        const val REQUESTCDE_SCAN = 200
    }
    private lateinit var tranferActivityViewModel: TranferActivityViewModel
    // Loaded in getData; the success branch and the confirm button both read its
    // activity.saleOfCurrency.
    lateinit var playerSearchResult:PlayerSearchResult
    lateinit var player:String
    lateinit var messageDialogFragment:MessageDialogFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer)
        // Must run first, because initialLoadingStatus reads the lateinit view model. LiveData
        // delivers to the observer only once the activity is started, so getData has already
        // filled playerSearchResult before the success branch can run.
        initial()
        // Observed once for this activity's life, so a status is handled once.
        initialLoadingStatus()
        getData()
        initialView()
    }

    override fun onStart() {
        super.onStart()
        // ViewModelProvider returns the same instance for this activity, so the observer
        // registered in onCreate stays on the current view model.
        initial()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful scan that returned data fills the account field, using the extra under
        // BUNDLE_PLAYER. A cancelled scan leaves the field as it was.
        if (requestCode==REQUESTCDE_SCAN && resultCode==Activity.RESULT_OK &&data!=null){
            et_activity_tranfer_account.setText(data.getStringExtra(BUNDLE_PLAYER))
        }
    }

    private fun initial() {
        tranferActivityViewModel = ViewModelProvider(this).get(TranferActivityViewModel::class.java)
    }

    private fun initialLoadingStatus(){
        tranferActivityViewModel.loadingStatus.observe(this, Observer {
            // 2: transfer done, 3: show the returned message, 4: no network connection
            when(it.loadingStatus) {
                TranferActivityViewModel.LoadingStatus.LOADING_NETWORKNOTCONNECT -> showNetWorknotConncet(this, supportFragmentManager)
                // The title is the msg of the status's commonResult and the body is its msgsmall.
                // The dialog has one confirm button and empty callbacks, so closing it returns to
                // the form.
                TranferActivityViewModel.LoadingStatus.LOADING_FINISH_FAIL -> {
                    messageDialogFragment = MessageDialogFragment(
                        title = tranferActivityViewModel.loadingStatus.value!!.commonResult!!.msg,
                        content = tranferActivityViewModel.loadingStatus.value!!.commonResult!!.msgsmall
                        ,cancelTitle=null,
                        cancel = {} ,
                        sureTitle = "確定" ,
                        sure ={}
                    )

                    messageDialogFragment.setOnDismiss {  }
                    messageDialogFragment.show(supportFragmentManager,"messageDialogFragment")
                }
                TranferActivityViewModel.LoadingStatus.LOADING_FINISH_SUCCESS -> {
                    val currencyStr = playerSearchResult.info.currency.get(playerSearchResult.activity.saleOfCurrency)
                    // A missing or empty balance gives 0; otherwise the result is the balance
                    // minus the entered amount, e.g. "500" and 120 give 380.
                    val remain:Int = if (currencyStr==null||currencyStr=="") 0 else currencyStr.toInt()- (et_activity_tranfer_money.text.toString().toInt())
                    val intent = Intent(this, TransferSuccessActivity::class.java)
                    // BUNDLE_REMAIN carries the entered amount and BUNDLE_COST the computed
                    // balance; TransferSuccessActivity reads them under these keys.
                    intent.putExtra(TransferSuccessActivity.BUNDLE_RECEIVER,et_activity_tranfer_account.text.toString())
                    intent.putExtra(TransferSuccessActivity.BUNDLE_REMAIN,et_activity_tranfer_money.text.toString())
                    intent.putExtra(TransferSuccessActivity.BUNDLE_COST,remain.toString())
                    startActivity(intent)
                }
            }
        })
    }

   private fun getData() {
        // Requires ticket info to have been saved earlier; a null result makes the !! throw during
        // onCreate.
        playerSearchResult = JoinEventSharePreference.getTicketInfo(this)!!
    }

    private fun initialView() {
        tv_activity_tranfer_title.setTextSize(36)
        tv_activity_tranfer_account.setTextSize(24)
        et_activity_tranfer_account.setTextSize(24)
        // Inside testAction the account field is prefilled with a fixed account id.
        testAction {
            et_activity_tranfer_account.setText("AS066E000001")
        }
        tv_activity_tranfer_money.setTextSize(24)
        et_activity_tranfer_money.setTextSize(24)
        iv_activity_tranfer_scan.setOnClickListener {
            val intent = Intent(this,ScanActivity::class.java)
            startActivityForResult(intent, REQUESTCDE_SCAN)
        }
        btn_activity_tranfer_cancel.setOnClickListener {
            finish()
        }
        // Sends the account text, the amount and the event's saleOfCurrency; the result arrives
        // later through loadingStatus.
        btn_activity_tranfer_sure.setOnClickListener {
            // An empty or non-numeric amount sends nothing.
            tranferActivityViewModel.tranfer(et_activity_tranfer_account.text.toString(),et_activity_tranfer_money.text.toString().toIntOrNull() ?: return@setOnClickListener,playerSearchResult.activity.saleOfCurrency)
        }
    }
}
