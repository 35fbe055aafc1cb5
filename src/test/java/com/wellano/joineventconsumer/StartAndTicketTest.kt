/*
 * Drives the entry flow through Robolectric activities. The splash screen routes by whether a
 * ticket is stored, and the begin screen asks for the camera before opening the scanner. A
 * scanned, camera-decoded or album-picked ticket code is searched on the server; a match stores
 * the player and token and opens the ticket home, while a miss shows a message. The ticket home
 * shows the balance and a QR of the ticket number and leads to each wallet screen, and logout
 * clears the stored ticket. Reader rearming is checked by reading the QR view's private listener
 * field.
 */
package com.wellano.joineventconsumer

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dlazaro66.qrcodereaderview.QRCodeReaderView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.wellano.joineventconsumer.data.storage.sharepreference.JoinEventSharePreference
import com.wellano.joineventconsumer.main.view.BeginActivity
import com.wellano.joineventconsumer.main.view.ConfirmConsumerActivity
import com.wellano.joineventconsumer.main.view.HistoryMainActivity
import com.wellano.joineventconsumer.main.view.MainActivity
import com.wellano.joineventconsumer.main.view.RewardMainActivity
import com.wellano.joineventconsumer.main.view.ScanTicketActivity
import com.wellano.joineventconsumer.main.view.SettingMainActivity
import com.wellano.joineventconsumer.main.view.SplashActivity
import com.wellano.joineventconsumer.main.view.TransferActivity
import com.wellano.tools.qrcode.QRcodeMaker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

class StartAndTicketTest : AppTest() {

    @Test
    fun splashOpensBeginWithoutTicketAndMainWithOne() {
        launch(SplashActivity::class.java)
        // No ticket is stored yet, so the splash screen has to route to the begin screen.
        assertEquals(BeginActivity::class.java.name, nextStarted()!!.component!!.className)
        signIn()
        launch(SplashActivity::class.java)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun beginScanOpensScannerWhenCameraGrantedAndSettingsDialogWhenRefused() {
        val begin = launch(BeginActivity::class.java)
        begin.findViewById<LinearLayout>(R.id.ll_activity_begin_scancode)!!.performClick()
        // Robolectric records a permission request as a started intent with this action. It never
        // answers the request, so the test hands in the refusal itself.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted()!!.action)
        // 900 is passed as the request code here. Passing PERMISSION_DENIED for CAMERA is what
        // makes the settings dialog appear.
        begin.onRequestPermissionsResult(900, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        val settings = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(settings.isShowing)
        assertEquals("前往設定開啟相機權限", settings.findViewById<TextView>(android.R.id.message)!!.text.toString())

        // With the camera granted, the same click skips the request and opens the scanner
        // directly.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        begin.findViewById<LinearLayout>(R.id.ll_activity_begin_scancode)!!.performClick()
        assertEquals(ScanTicketActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(begin.isFinishing)
    }

    @Test
    fun scannedTicketIsStoredAndOpensMain() {
        val scan = launch(ScanTicketActivity::class.java)
        // A null point array is passed because only the decoded text matters to the search.
        scan.onQRCodeRead("AS066E000001", null)
        // The search runs off the main thread, so the test polls until the scanner finishes
        // itself.
        waitFor("main opened") { scan.isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals("AS066E000001", JoinEventSharePreference.getPlayer(context))
        // The server's token for a player is "tkn-" followed by the ticket number, so this proves
        // the server's answer was stored.
        assertEquals("tkn-AS066E000001", JoinEventSharePreference.getToken(context))
    }

    @Test
    fun cameraResultAndPickedImageAreSearchedToo() {
        val scan = launch(ScanTicketActivity::class.java)
        // A zxing Result takes the camera-decoder path rather than the QR view callback. It uses
        // the second player so that its token can be told apart from the album case below.
        scan.handleResult(Result("AS066E000002", null, null, BarcodeFormat.QR_CODE))
        waitFor("camera result searched") { scan.isFinishing }
        assertEquals("tkn-AS066E000002", JoinEventSharePreference.getToken(context))

        val file = File(context.cacheDir, "ticket.png")
        // Writes a real QR image of the first ticket number so the album path has something to
        // decode.
        FileOutputStream(file).use { QRcodeMaker(null).getQRImage("AS066E000001").compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        val picker = launch(ScanTicketActivity::class.java)
        tapIcon(picker, R.id.iv_activity_scanticket_album, "相簿")
        // The album icon must start an image pick for result on the external images store.
        val pick = shadowOf(picker).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.data)
        // The picked file's URI is handed back as if the gallery answered. A "tkn-AS066E000001"
        // token afterwards proves this picture was decoded and searched, not the earlier camera
        // result.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitFor("picked image searched") { picker.isFinishing }
        assertEquals("tkn-AS066E000001", JoinEventSharePreference.getToken(context))
    }

    /**
     * Reads the QR view's private listener by reflection. Null means the reader is disarmed; the
     * activity itself means it will take codes again.
     */
    private fun readerListener(scan: ScanTicketActivity): Any? = QRCodeReaderView::class.java.getDeclaredField("mOnQRCodeReadListener")
        .apply { isAccessible = true }.get(scan.findViewById<QRCodeReaderView>(R.id.qrrv_activity_scanticket))

    @Test
    fun unknownTicketShowsServerMessageAndRearmsReaderOnDismiss() {
        val scan = launch(ScanTicketActivity::class.java)
        scan.onQRCodeRead("XX0000", null)
        // The reader is disarmed as soon as a code is read, before any answer arrives, so a second
        // read cannot start another search.
        assertNull(readerListener(scan))
        val dialog = dialog(scan, "messageDialogFragment")
        assertEquals("查無此票券", dialog.title)
        assertTrue(dialog.content!!.contains("XX0000"))
        dialog.dismiss()
        idle()
        // Dismissing the message dialog must hand the listener back to the scanning activity.
        assertSame(scan, readerListener(scan))
        // A failed search stores no token.
        assertEquals("", JoinEventSharePreference.getToken(context))
    }

    @Test
    fun offlineScanShowsNetworkDialogAndRearmsReaderOnDismiss() {
        val scan = launch(ScanTicketActivity::class.java)
        goOffline()
        scan.onQRCodeRead("AS066E000001", null)
        assertNetworkDialog(scan).dismiss()
        idle()
        assertSame(scan, readerListener(scan))
    }

    @Test
    fun ticketHomeShowsBalanceQrAndNumberAndOpensEachScreen() {
        signIn()
        // The server balance is changed after signIn(), so the home screen has to fetch it again
        // before 280 can appear.
        server.player("AS066E000001").info.currency["JE01"] = "280"
        val main = launch(MainActivity::class.java)
        waitFor("refresh") { main.findViewById<TextView>(R.id.tv_activity_main_money)!!.text == "280" }
        assertEquals("票號：AS066E000001", main.findViewById<TextView>(R.id.tv_activity_main_ticket_num)!!.text.toString())
        // The ticket image must decode back to the ticket number itself.
        assertEquals("AS066E000001", decodeQr(main.findViewById<ImageView>(R.id.iv_activity_main_ticket)!!))
        mapOf(
            R.id.btn_activity_main_histroy to HistoryMainActivity::class.java,
            R.id.btn_activity_main_transfer to TransferActivity::class.java,
            R.id.btn_activity_main_reward to RewardMainActivity::class.java
        ).forEach { (button, screen) ->
            main.findViewById<Button>(button)!!.performClick()
            // nextStarted() is checked after each click, so each button has to start its own
            // screen.
            assertEquals(screen.name, nextStarted()!!.component!!.className)
        }
    }

    @Test
    fun ticketHomeLogoutReturnsThroughSplashToBegin() {
        signIn()
        val main = launch(MainActivity::class.java)
        tapIcon(main, R.id.iv_activity_main_setting, "設定")
        val dialog = dialog(main, "messageDialogFragment")
        assertEquals("是否要登出票券", dialog.content)
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Logout clears the token and restarts at the splash screen. Launching the splash screen
        // again then lands on the begin screen, because no ticket is left.
        assertEquals("", JoinEventSharePreference.getToken(context))
        assertEquals(SplashActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(main.isFinishing)
        launch(SplashActivity::class.java)
        assertEquals(BeginActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun settingsLogoutClearsTicketAndHistory() {
        signIn()
        val settings = launch(SettingMainActivity::class.java)
        // Stores a history list with success 1 so that its reset to 0 on logout can be seen.
        JoinEventSharePreference.setHistoryList(context, com.wellano.joineventconsumer.network.response.PlayerHistoryListResult("", "", listOf(), 1))
        settings.findViewById<Button>(R.id.btn_setting_logout)!!.performClick()
        assertNull(JoinEventSharePreference.getTicketInfo(context))
        // After logout the history list still reads back non-null, but with success 0.
        assertEquals(0, JoinEventSharePreference.getHistoryList(context)!!.success)
        assertEquals(SplashActivity::class.java.name, nextStarted()!!.component!!.className)
        tapIcon(settings, R.id.iv_activity_settingmain, "返回")
        assertTrue(settings.isFinishing)
    }

    @Test
    fun confirmScreenShowsItsLayout() {
        val confirm = launch(ConfirmConsumerActivity::class.java)
        assertNotNull(confirm.findViewById(android.R.id.content))
        // A single child under the content root shows the activity set its layout.
        assertEquals(1, (confirm.findViewById<android.view.ViewGroup>(android.R.id.content)!!).childCount)
    }
}
