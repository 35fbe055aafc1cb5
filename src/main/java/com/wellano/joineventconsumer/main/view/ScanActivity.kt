/*
 * Opens the back camera with the torch on, reads one QR code and returns its text to the calling
 * activity as a result. The activity registers itself as the read listener. On the first non-null
 * decode it unregisters, sets RESULT_OK with the text and finishes.
 */
package com.wellano.joineventconsumer.main.view

import android.graphics.PointF
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dlazaro66.qrcodereaderview.QRCodeReaderView
import com.wellano.joineventconsumer.R
import kotlinx.android.synthetic.main.activity_scan.*

class ScanActivity : AppCompatActivity(), QRCodeReaderView.OnQRCodeReadListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)

        initialQRcodeReaderView()
    }

    private fun initialQRcodeReaderView(){
        qrrv_activity_scan.setQRDecodingEnabled(true)

        // Autofocus is retried every 2000 milliseconds.
        qrrv_activity_scan.setAutofocusInterval(2000)
        qrrv_activity_scan.setTorchEnabled(true)
        qrrv_activity_scan.setBackCamera()

        qrrv_activity_scan.setOnQRCodeReadListener(this)
    }

    // A null text is ignored, so scanning continues until a code decodes.
    override fun onQRCodeRead(text: String?, points: Array<out PointF>?) {
        text?.let {
            // Clears the listener so later frames cannot deliver a second result before finish
            // takes effect.
            qrrv_activity_scan.setOnQRCodeReadListener(null)
            // The caller receives the raw decoded text under TransferActivity.BUNDLE_PLAYER.
            setResult(RESULT_OK, intent.putExtra(TransferActivity.BUNDLE_PLAYER, text))
            finish()
        }
    }
}
