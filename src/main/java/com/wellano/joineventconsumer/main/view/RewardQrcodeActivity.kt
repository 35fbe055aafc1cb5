/*
 * Displays a QR code built from the number passed in the launching intent, together with the
 * reward name, plus a back button that closes the screen. getData reads both extras before
 * setViewValue renders them.
 */
package com.wellano.joineventconsumer.main.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.wellano.baselibrary.ext.setTextSize
import com.wellano.joineventconsumer.R
import com.wellano.tools.qrcode.QRcodeMaker
import kotlinx.android.synthetic.main.activity_reward_qrcode.*

class RewardQrcodeActivity : AppCompatActivity() {
    var number : String = ""
    var name : String = ""

    companion object{
        const val  BUNDLE_NUMBER = "number"
        const val  BUNDLE_NAME = "name"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward_qrcode)

        initial()
        getData()
        initialView()
        setViewValue()
    }

    private fun initial(){

    }

   private fun getData(){
        // BUNDLE_NUMBER must be present, because a null extra assigned to this non-null field
        // throws. A missing name falls back to an empty string instead.
        number =  intent.getStringExtra(BUNDLE_NUMBER)
        name = intent.getStringExtra(BUNDLE_NAME) ?: ""
    }

    private fun initialView(){
        tv_activity_reward_select_title.setTextSize(30)
        tv_activity_reward_select.setTextSize(38)
        tv_activity_reward_select_hint.setTextSize(30)

        iv_activity_reward_select_back.setOnClickListener {
            finish()
        }
    }

    private fun setViewValue(){
        // The number from the intent is the text encoded into the image view.
        var qrCodeMaker = QRcodeMaker(iv_activity_reward_select)
        qrCodeMaker.createQRImage(number)

        tv_activity_reward_select.setText(name)
    }
}
