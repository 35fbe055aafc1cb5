/*
 * Shows the result of a completed transfer from three string extras and leads back to
 * MainActivity. onCreate reads the extras, sizes the text views and then fills them, so getData
 * must run before setViewValue. Both the back button and the system back key go to MainActivity
 * with FLAG_ACTIVITY_CLEAR_TOP and finish this screen.
 */
package com.wellano.joineventconsumer.main.view

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.wellano.baselibrary.ext.setTextSize
import com.wellano.joineventconsumer.R
import kotlinx.android.synthetic.main.activity_transfer_success.*

class TransferSuccessActivity : AppCompatActivity() {
    companion object {
        const val BUNDLE_RECEIVER = "receiver"
        const val BUNDLE_REMAIN = "remain"
        const val BUNDLE_COST = "cost"
    }
    // These stay empty strings until getData runs.
    var receiver:String = ""
    var remain:String = ""
    var cost:String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_success)
        initial()
        getData()
        initialView()
        setViewValue()
    }

    private fun initial() {

    }

    private fun getData() {
        receiver = intent.getStringExtra(BUNDLE_RECEIVER)
        cost = intent.getStringExtra(BUNDLE_COST)
        remain = intent.getStringExtra(BUNDLE_REMAIN)
    }

    private fun initialView() {
        tv_activity_reward_select_title.setTextSize(42)
        tv_activity_transfer_success.setTextSize(26)
        tv_activity_transfer_success_subtitile.setTextSize(30)
        tv_activity_transfer_success_cost.setTextSize(42)
        tv_activity_tranfer_success_remain.setTextSize(30)
        tv_activity_tranfer_success_remain_count.setTextSize(42)
        btn_activity_transfer_success_back.setOnClickListener {
            val intent = Intent(this,MainActivity::class.java)
            // CLEAR_TOP removes the activities above an existing MainActivity in the task, so the
            // transfer screens are not shown again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }
    }
    private fun setViewValue(){
        tv_activity_transfer_success.text = getString(R.string.activity_transfer_success_receiver,receiver)
        // With the values TransferActivity sends, this count view shows the balance left and the
        // cost view shows the amount transferred.
        tv_activity_tranfer_success_remain_count.text = getString(R.string.activity_transfer_success_cost_number,cost)
        tv_activity_transfer_success_cost.text = getString(R.string.activity_transfer_success_cost_number,remain)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this,MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }
}
