package com.wellano.joineventconsumer.main.view

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.dlazaro66.qrcodereaderview.QRCodeReaderView
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.wellano.baselibrary.ext.testAction
import com.wellano.joineventconsumer.R
import com.wellano.joineventconsumer.ext.showNetWorknotConncet
import com.wellano.joineventconsumer.main.viewmodel.ScanTicketActivityViewModel
import com.wellano.tools.ui.dialogfragment.MessageDialogFragment

import java.io.FileNotFoundException
import java.io.IOException

import kotlinx.android.synthetic.main.activity_scan_ticket.*

import me.dm7.barcodescanner.zxing.ZXingScannerView

class ScanTicketActivity : AppCompatActivity(), QRCodeReaderView.OnQRCodeReadListener, ZXingScannerView.ResultHandler {

    private lateinit var scanTicketActivityViewModel: ScanTicketActivityViewModel
    lateinit var messageDialogFragment: MessageDialogFragment
    lateinit var progressDialog: Dialog
    var imageUri: Uri? = null
    /**
     * This request code is matched in onActivityResult to recognise the gallery pick.
     */
    private val PICK_IMAGE = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_ticket)
        initial()
        initialQRcodeReaderView()
        initialLoadingStatus()
        setViews()
        testAction {
            scanTicketActivityViewModel.playerSearch("AS066E000001")
        }
    }

    override fun onResume() {
        super.onResume()
        // The camera starts here and stops in onPause, so it is held only while the screen is in
        // the foreground.
        zXingScannerView!!.setResultHandler(this)
        zXingScannerView!!.startCamera()
    }

    override fun handleResult(rawResult: Result){
        scanTicketActivityViewModel.playerSearch(rawResult.text)
    }

    override fun onPause() {
        super.onPause()
        zXingScannerView!!.stopCamera()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        super.onActivityResult(requestCode, resultCode, result)
        // A cancelled pick or any other request is ignored.
        if(resultCode == RESULT_OK && requestCode == PICK_IMAGE){
            imageUri = result!!.data
            imageView.setImageURI(imageUri)
            val qrcodeText = parseQrcode(result.data!!)
            // A search runs only on non-empty text. parseQrcode returns null when the file is
            // missing, cannot be decoded as an image, or holds no readable code.
            if (!qrcodeText.isNullOrEmpty()) scanTicketActivityViewModel.playerSearch(qrcodeText)
        }
    }

    private fun initial() {
        scanTicketActivityViewModel = ViewModelProvider(this).get(ScanTicketActivityViewModel::class.java)
        zXingScannerView!!.setLaserEnabled(false)
        zXingScannerView!!.setBorderAlpha(0.0f)
        // The dialog is created here and hidden at once, so status changes later only show or
        // dismiss this one instance.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading_excute))
        progressDialog.dismiss()
    }


    private fun initialLoadingStatus() {
        scanTicketActivityViewModel.loadingStatus.observe(this, Observer {
            // Status 1 shows the loading dialog, 2 opens MainActivity and closes this screen, 3
            // shows the server message, and 4 reports a lost network. Any other value is ignored.
            when (it.loadingStatus) {
                ScanTicketActivityViewModel.LoadingStatus.LOADING_FINISH_SUCCESS -> {
                    progressDialog.dismiss()
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
                ScanTicketActivityViewModel.LoadingStatus.LOADING_LOADING -> {
                    progressDialog.show()
                }
                ScanTicketActivityViewModel.LoadingStatus.LOADING_FINISH_FAIL -> {
                    progressDialog.dismiss()
                    // Status 3 assumes playerSearchResult is already set. A null result throws
                    // here.
                    messageDialogFragment =
                        MessageDialogFragment(
                            scanTicketActivityViewModel.loadingStatus.value!!.playerSearchResult!!.msg,
                            scanTicketActivityViewModel.loadingStatus.value!!.playerSearchResult!!.msgsmall,
                            null,
                            {},
                            "\u78ba\u5b9a",
                            {})

                    messageDialogFragment.setOnDismiss {
                        // Re-arms the reader once the user dismisses the error, so a new scan can
                        // be tried.
                        qrrv_activity_scanticket.setOnQRCodeReadListener(this)
                    }
                    messageDialogFragment.show(supportFragmentManager, "messageDialogFragment")
                }
                ScanTicketActivityViewModel.LoadingStatus.LOADING_NETWORKNOTCONNECT -> {
                    // The reader is re-armed when the network dialog closes, as after an error.
                    showNetWorknotConncet(this, supportFragmentManager).setOnDismiss {
                        qrrv_activity_scanticket.setOnQRCodeReadListener(this)
                    }
                }
            }
        })
    }


    private fun initialQRcodeReaderView() {
        qrrv_activity_scanticket.setQRDecodingEnabled(true);
        // Autofocus is re-triggered every 2000 ms.
        qrrv_activity_scanticket.setAutofocusInterval(2000L);
        qrrv_activity_scanticket.setTorchEnabled(true);
        qrrv_activity_scanticket.setBackCamera();
        qrrv_activity_scanticket.setOnQRCodeReadListener(this);
    }


    override fun onQRCodeRead(text: String?, points: Array<out PointF>?) {
        if (text != null) {
            scanTicketActivityViewModel.playerSearch(text)
            // Reading is switched off after the first decoded text so the same code is not
            // searched again and again while the request runs. It is switched back on only when
            // the error or network dialog closes.
            qrrv_activity_scanticket.setOnQRCodeReadListener(null)
        }
    }

    fun setViews() {
        iv_activity_scanticket_album.setOnClickListener {
            val gallery = Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(gallery, PICK_IMAGE)
        }
    }


    /**
     * Any decode failure is swallowed, so null means "no code found" as well as "error".
     */
    fun scanQRImage(bMap: Bitmap): String? {
        var contents: String? = null

        val intArray = IntArray(bMap.width * bMap.height)
        //copy pixel data from the Bitmap into the 'intArray' array
        bMap.getPixels(intArray, 0, bMap.width, 0, 0, bMap.width, bMap.height)

        val source = RGBLuminanceSource(bMap.width, bMap.height, intArray)
        val bitmap = BinaryBitmap(HybridBinarizer(source))

        val reader = MultiFormatReader()
        try {
            val result = reader.decode(bitmap)
            contents = result.text
        }
        catch (e: Exception) {
        }
        return contents
    }


    @Throws(IOException::class)
    private fun getBitmapFromUri(selectedPhotoUri: Uri): Bitmap {
        val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, selectedPhotoUri);
        return bitmap
    }


    private fun parseQrcode(uri: Uri): String? {
        try {
            val imageInputStream = this.contentResolver.openInputStream(uri)
            //firstly, generate a bitmap
            var bitmap = imageInputStream.use { BitmapFactory.decodeStream(it) }
            if (bitmap == null) return null
            //get width and height of the bitmap
            val width = bitmap.width
            val height = bitmap.height
            //define an empty pixel array
            val pixels = IntArray(width * height)
            //fill in pixels array
            // getPixels(int[] pixels, int offset, int stride, int x, int y, int width, int height)
            // pixels: The array into which the pixels data will be stored.
            // offset: the starting offset in the array.
            // stride: the number of integers in the array that jump to the next row of the pixel data
            // x: the column at which to start reading pixels.
            // y: the row at which to start reading pixels.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
            //after pixels getting,this bitmap object is not longer used
            bitmap.recycle()
            // Pixels are row-major with a stride equal to the width, which matches the getPixels
            // call above.
            val source = RGBLuminanceSource(width, height, pixels)
            val bit = BinaryBitmap(HybridBinarizer(source))

            val reader = MultiFormatReader()
            try {
                val result = reader.decode(bit)
                return result.text
            } catch (e: NotFoundException) {
            }

        } catch (fe: FileNotFoundException) {
        }
        return null
    }
}
