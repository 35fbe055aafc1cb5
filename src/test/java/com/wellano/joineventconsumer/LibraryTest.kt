/*
 * Checks the shared library helpers inside a running app, using AppTest's setup: view extensions,
 * string and date utilities, encryption and hashing, QR codes, the message dialog and preferences
 * storage. Values that depend on the screen are recomputed from the current display metrics rather
 * than written in. QR images are checked by decoding them back to text.
 */
package com.wellano.joineventconsumer

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.wellano.baselibrary.ext.enable
import com.wellano.baselibrary.ext.onClick
import com.wellano.baselibrary.ext.setMarginBydp
import com.wellano.baselibrary.ext.setMarginLeftRatioW
import com.wellano.baselibrary.ext.setPressedBackgroundColor
import com.wellano.baselibrary.ext.setPressedTextColor
import com.wellano.baselibrary.ext.setTextSize
import com.wellano.baselibrary.ext.setViewSize
import com.wellano.baselibrary.ext.setViewSizeByRatioHW
import com.wellano.baselibrary.ext.setViewSizeByRatioWH
import com.wellano.baselibrary.utils.ModularFunctionUtils
import com.wellano.joineventconsumer.main.view.ConfirmConsumerActivity
import com.wellano.oh9hapilibrary.encryption.Cryption
import com.wellano.oh9hapilibrary.encryption.EnCryption
import com.wellano.tools.qrcode.QRcodeMaker
import com.wellano.tools.ui.dialogfragment.MessageDialogFragment
import com.wellano.tools.utils.DateModular
import com.wellano.tools.utils.sharepreference.SharedPreferencesModular
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

class LibraryTest : AppTest() {
    /**
     * Read again on each use, so every expectation uses the current display metrics.
     */
    private val metrics get() = context.resources.displayMetrics

    /**
     * The TextView sits in a detached FrameLayout whose LayoutParams are MarginLayoutParams, so
     * margin setters change them in place. The launched activity supplies a themed context.
     */
    private fun viewInHost(): TextView {
        val host = launch(ConfirmConsumerActivity::class.java)
        val parent = FrameLayout(host)
        return TextView(host).also { parent.addView(it, FrameLayout.LayoutParams(1, 1)) }
    }

    @Test
    fun viewHelpersSetSizesMarginsTextSizeAndPressedStates() {
        val view = viewInHost()
        view.setViewSize(120, 40)
        assertEquals(120 to 40, view.layoutParams.width to view.layoutParams.height)
        view.setViewSizeByRatioWH(0.5f, 0.25f)
        assertEquals((metrics.widthPixels * 0.5f).toInt() to (metrics.heightPixels * 0.25f).toInt(), view.layoutParams.width to view.layoutParams.height)
        view.setViewSizeByRatioHW(0.5f, 0.25f)
        assertEquals((metrics.heightPixels * 0.5f).toInt() to (metrics.widthPixels * 0.25f).toInt(), view.layoutParams.width to view.layoutParams.height)
        // One value sets all four margins in dp, so the expected pixels are computed the same way
        // for each side.
        view.setMarginBydp(10)
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, metrics).toInt()
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(listOf(margin, margin, margin, margin), listOf(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin))
        view.setMarginLeftRatioW(0.1f)
        assertEquals((metrics.widthPixels * 0.1f).toInt(), (view.layoutParams as ViewGroup.MarginLayoutParams).leftMargin)
        view.setTextSize(20)
        // textSize is in pixels, so the expected value converts 20 sp with the current metrics;
        // the 0.01 tolerance absorbs float error.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, metrics), view.textSize, 0.01f)

        view.setPressedBackgroundColor("#FF0000", "#00FF00")
        val background = view.background as StateListDrawable
        // Setting the drawable's state decides which child is current: the pressed set selects the
        // second color, and the empty set selects the first. parseColor gives the six-digit
        // strings full alpha.
        background.state = intArrayOf(android.R.attr.state_pressed)
        assertEquals(0xFF00FF00.toInt(), (background.current as ColorDrawable).color)
        background.state = intArrayOf()
        assertEquals(0xFFFF0000.toInt(), (background.current as ColorDrawable).color)
        view.setPressedTextColor("#000000", "#FFFFFF")
        assertEquals(0xFFFFFFFF.toInt(), view.textColors.getColorForState(intArrayOf(android.R.attr.state_pressed), 0))
        assertEquals(0xFF000000.toInt(), view.textColors.defaultColor)
        // With the resource-id overload, only the pressed color is checked, and it is expected to
        // come from the first argument.
        view.setPressedTextColor(R.color.txt_pastel_red, 0)
        assertEquals(context.getColor(R.color.txt_pastel_red), view.textColors.getColorForState(intArrayOf(android.R.attr.state_pressed), 0))
    }

    @Test
    fun clickChainingAndButtonEnabledByText() {
        val host = launch(ConfirmConsumerActivity::class.java)
        var clicks = 0
        val button = Button(host)
        // onClick returns the same view, so calls can be chained.
        assertSame(button, button.onClick { clicks++ })
        button.performClick()
        assertEquals(1, clicks)
        val text = EditText(host)
        // The rule is evaluated again as the text changes: with two characters the button is
        // disabled at alpha 0.3, and with three it is enabled at 1.0.
        button.enable(text) { text.text.length >= 3 }
        text.setText("ab")
        assertFalse(button.isEnabled)
        assertEquals(0.3f, button.alpha, 0f)
        text.setText("abc")
        assertTrue(button.isEnabled)
        assertEquals(1.0f, button.alpha, 0f)
    }

    @Test
    fun modularFunctionUtilsRules() {
        // Expected: an empty string counts as numeric, while a minus sign or a decimal point does
        // not.
        assertTrue(ModularFunctionUtils.isNumeric(""))
        assertFalse(ModularFunctionUtils.isNumeric("-1"))
        assertFalse(ModularFunctionUtils.isNumeric("1.5"))
        assertTrue(ModularFunctionUtils.isValidMail("ming@example.com"))
        assertFalse(ModularFunctionUtils.isValidMail("ming@example"))
        assertEquals("c_d.jpg", ModularFunctionUtils.TransferString("/a/b/c/d.jpg"))
        assertEquals("b.jpg", ModularFunctionUtils.TransferString("/a/b.jpg"))
        assertEquals("plain.jpg", ModularFunctionUtils.TransferString("plain.jpg"))
        // The month argument 8 yields "09" because Calendar months start at 0; single digits are
        // zero-padded.
        assertEquals("2026-09-05 07:03:09", ModularFunctionUtils.returnTimeString(2026, 8, 5, 7, 3, 9))
        // 90061000 ms is 86400000 (1 day) plus 3600000 (1 h), 60000 (1 min) and 1000 (1 s).
        assertEquals("1D01h01m01s", ModularFunctionUtils.timeInMillisToTimeString(90061000))
        val calendar = ModularFunctionUtils.timeStringToCalendar("1970-11-11 08:08:09")
        // November is read back as MONTH 10 for the same zero-based reason.
        assertEquals(listOf(1970, 10, 11, 8, 8, 9), listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND).map { calendar.get(it) })
        // Both ends are included, and the second case crosses a year boundary.
        assertArrayEquals(arrayOf("2026-03-01", "2026-03-02", "2026-03-03"), ModularFunctionUtils.getdateDiffArray("2026-03-01", "2026-03-03"))
        assertArrayEquals(arrayOf("2024-12-30", "2024-12-31", "2025-01-01"), ModularFunctionUtils.getdateDiffArray("2024-12-30", "2025-01-01"))
        // For 20 different third arguments, each result stays within 3..5 inclusive.
        repeat(20) { assertTrue(ModularFunctionUtils.getRandom(3, 5, it) in 3..5) }
        assertEquals(10, ModularFunctionUtils.getTime(2).length)
        assertEquals(" ", ModularFunctionUtils.getTime(9))
        // A missing asset gives "" instead of an exception.
        assertEquals("", ModularFunctionUtils.getStringFromtxtByAssets(context, "missing.txt"))
        assertEquals("image/png", ModularFunctionUtils.getFileMimeType("/sdcard/a.png"))
        // Only checks that an empty adapter causes no exception.
        ModularFunctionUtils.updateListViewHeight(ListView(context), ArrayAdapter<String>(context, 0))

        val dir = File(context.cacheDir, "tree/inner").apply { mkdirs() }
        File(dir, "f.txt").writeText("x")
        // The directory is not empty, so deleting it needs its subdirectory and file removed
        // first.
        assertTrue(ModularFunctionUtils.deleteDir(File(context.cacheDir, "tree")))
        assertFalse(File(context.cacheDir, "tree").exists())
    }

    @Test
    fun dateModularRules() {
        // Only the date is set; the time of day stays at the moment of the test.
        val friday = Calendar.getInstance().apply { set(2025, Calendar.MARCH, 7) }
        assertEquals("3/7", DateModular.getMonThDay(friday, "/"))
        assertEquals("3/7(五)", DateModular.getMMDDW(friday))
        val days = DateModular.getDays(3)
        assertEquals(3, days.size)
        // The first entry is today, built from the same month/day and weekday helpers.
        assertEquals(DateModular.getMonThDay("/") + DateModular.getWeek("(", ")"), days[0])
        val format = SimpleDateFormat("yyyy/MM/dd")
        assertEquals(format.format(Calendar.getInstance().apply { add(Calendar.DATE, -1) }.time), DateModular.getCurrentDayYYYYMMDD(-1, "/"))
        assertEquals(2, DateModular.getYYYYMMDD(2).size)
        // The comparison is strict, so equal dates are not bigger.
        assertFalse(DateModular.isSrcBiggerThanDst("2026-01-01", "2026-01-01", "yyyy-MM-dd"))
        assertTrue(DateModular.isSrcBiggerThanDst("2026-01-02", "2026-01-01", "yyyy-MM-dd"))
        assertTrue(DateModular.isNowBiggerThanDate("2000-01-01", "yyyy-MM-dd"))
        val inTwoDays = SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis() + 2 * 86400000L)
        // For a time two days ahead, the third argument 1 gives false and 3 gives true.
        assertFalse(DateModular.isNowBiggerThanDate(inTwoDays, "yyyy-MM-dd HH:mm", 1))
        assertTrue(DateModular.isNowBiggerThanDate(inTwoDays, "yyyy-MM-dd HH:mm", 3))
        // Both values are parsed in the default time zone, so they match wherever the test runs.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").parse("2026-12-17")!!.time, DateModular.getLong("2026-12-17", "yyyy-MM-dd"))
    }

    @Test
    fun encryptionRoundTripsAndFitsKeyAndIv() {
        val json = "{\"player\":\"AS066E000001\"}"
        val sealed = EnCryption.enCryption(json, "key", "iv")
        assertNotEquals(json, sealed)
        assertEquals(json, EnCryption.deCryption(sealed, "key", "iv"))
        // Decrypting with another key must not give back the original text.
        assertNotEquals(json, EnCryption.deCryption(sealed, "other", "iv"))

        val data = json.toByteArray()
        val long = ByteArray(40) { it.toByte() }
        val iv = ByteArray(16) { 1 }
        // A 40-byte key must encrypt exactly like its first 32 bytes.
        assertArrayEquals(Cryption.encryptAES256(data, long.copyOf(32), iv), Cryption.encryptAES256(data, long, iv))
        val short = "short".toByteArray()
        // A key shorter than 32 bytes must act as its SHA-256 hash.
        assertArrayEquals(Cryption.encryptAES256(data, Cryption.SHA256Hash(short), iv), Cryption.encryptAES256(data, short, iv))
        // A 20-byte IV must act as its first 16 bytes.
        assertArrayEquals(Cryption.encryptAES256(data, long, iv), Cryption.encryptAES256(data, long, iv + ByteArray(4)))
        // An IV shorter than 16 bytes must act as its MD5 hash.
        assertArrayEquals(Cryption.encryptAES256(data, long, Cryption.MD5Hash(short)), Cryption.encryptAES256(data, long, short))
        // Fixed lowercase hex digests of "abc", so any change in algorithm, encoding or letter
        // case fails here.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EnCryption.enCryptionByMd5Hash("abc"))
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", EnCryption.enCryptionBySHA256Hash("abc"))
    }

    @Test
    fun qrCodesIntoImageViewAsBitmapAndAtAGivenSize() {
        val imageView = ImageView(launch(ConfirmConsumerActivity::class.java))
        val maker = QRcodeMaker(imageView)
        maker.createQRImage("TICKET-1")
        assertEquals("TICKET-1", decodeQr(imageView))
        val bitmap = maker.getQRImage("TICKET-2")
        // With no size given, the bitmap is expected to be 380 px wide.
        assertEquals(380, bitmap.width)
        assertEquals("TICKET-2", decodeQr(bitmap))
        maker.displayQRcode("TICKET-3", 200, 200)
        assertEquals(200, (imageView.drawable as android.graphics.drawable.BitmapDrawable).bitmap.width)
        assertEquals("TICKET-3", decodeQr(imageView))
    }

    @Test
    fun messageDialogShowsTitleMessageButtonsAndCallsBack() {
        val host = launch(ConfirmConsumerActivity::class.java)
        val calls = mutableListOf<String>()
        // The arguments are the title, content, cancel label, cancel action, confirm label and
        // confirm action.
        val fragment = MessageDialogFragment("標題", "內容", "取消", { calls += "cancel" }, "確定", { calls += "sure" })
        fragment.setOnDismiss { calls += "dismiss" }
        fragment.show(host.supportFragmentManager, "message")
        val dialog = dialog(host, "message").dialog as AlertDialog
        assertEquals("內容", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("確定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        // Cancel must run its callback before the dismiss listener, and afterwards the fragment is
        // gone from the manager.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(listOf("cancel", "dismiss"), calls)
        assertNull(host.supportFragmentManager.findFragmentByTag("message"))

        val screen = Robolectric.buildActivity(ConfirmConsumerActivity::class.java).setup()
        MessageDialogFragment("標題", "內容", null, {}, "確定", {}).show(screen.get().supportFragmentManager, "kept")
        idle()
        // Recreating the activity rebuilds the fragment, so its texts must survive that restore.
        screen.recreate()
        val kept = dialog(screen.get(), "kept").dialog as AlertDialog
        assertEquals("內容", kept.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("確定", kept.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
    }

    @Test
    fun sharedPreferencesKeepStringsIntsAndBooleans() {
        // The default comes back when the key is absent, and tables are separate: the same key in
        // "other" is unset.
        assertEquals("none", SharedPreferencesModular.getSharedString(context, "s", "none", "t"))
        SharedPreferencesModular.putSharedString(context, "s", "value", "t")
        SharedPreferencesModular.putSharedInt(context, "i", 7, "t")
        SharedPreferencesModular.putSharedBoolean(context, "b", true, "t")
        assertEquals("value", SharedPreferencesModular.getSharedString(context, "s", "none", "t"))
        assertEquals(7, SharedPreferencesModular.getSharedInt(context, "i", 0, "t"))
        assertTrue(SharedPreferencesModular.getSharedBoolean(context, "b", false, "t"))
        assertEquals("none", SharedPreferencesModular.getSharedString(context, "s", "none", "other"))
    }
}
