/*
 * Gives each Robolectric test a fresh stub server, a camera feature and a reset view-model
 * factory, then stops the server afterwards. Tests drive the app from the main thread. They run
 * the main looper explicitly with idle, or poll with waitFor while background network calls
 * finish. Helpers find views by on-screen position and text, tap them with real touch events, and
 * read back started intents, shown dialogs and QR code images.
 */
package com.wellano.joineventconsumer

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.wellano.joineventconsumer.data.storage.sharepreference.JoinEventSharePreference
import com.wellano.joineventconsumer.main.viewmodel.ScanTicketActivityViewModel
import com.wellano.joineventconsumer.stub.JoinEventStubServer
import com.wellano.tools.ui.dialogfragment.MessageDialogFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Runs the app against the server stand-in, started fresh from its data file for each test. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {
    lateinit var server: JoinEventStubServer
    val context: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = JoinEventStubServer.start()
        // Marks the camera feature as present, so code that checks for a camera finds one.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        // The factory keeps the first Application it saw; each test has a new one.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Runs all work queued on the main looper, including results that background calls post back
     * to the main thread.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls for up to 15 s. Each pass runs the main looper first, so posted results arrive, then
     * checks the condition and sleeps 20 ms so background threads and the server can progress.
     * fail throws an AssertionError that names what was awaited.
     */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Finds a ticket through the app's own search, as a scan does. */
    fun signIn(code: String = "AS066E000001") {
        // The search finishes in the background, so success is only seen once getToken returns a
        // non-empty token from the stored ticket.
        ScanTicketActivityViewModel(context).playerSearch(code)
        waitFor("ticket stored") { JoinEventSharePreference.getToken(context) != "" }
    }

    /**
     * With no active network, NetWorkUtils.isNetWorkAvailable returns false.
     */
    fun goOffline() = shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    /**
     * setup drives the activity through create, start and resume; the idle then runs whatever
     * those steps posted.
     */
    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(context, type)): T =
        Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    /**
     * Walks the view tree depth-first from the decor view. It returns the first shown TextView
     * whose text equals word exactly, or null.
     */
    private fun Activity.shownText(word: String, view: View = window.decorView): TextView? = when {
        view is TextView && view.isShown && view.text.toString() == word -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shownText(word, view.getChildAt(it)) }
        else -> null
    }

    /**
     * A Rect in screen coordinates, built from the view's on-screen position plus its width and
     * height.
     */
    private fun View.screenRect() = IntArray(2).also { getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + width, it[1] + height) }

    /** Checks that the word shows on or beside the icon, then taps the icon's middle as a finger does. */
    fun tapIcon(activity: Activity, id: Int, word: String) {
        val icon = activity.findViewById<View>(id)!!.screenRect()
        val label = activity.shownText(word)?.screenRect()
        // 8 dp in pixels; at density 2.0 this is 16 px. The icon's rect is grown by that much on
        // every side before the overlap test, so a label just beside the icon also counts.
        // Rect.intersect returns whether they overlap.
        val near = (8 * activity.resources.displayMetrics.density).toInt()
        assertTrue("$word at its icon", label != null && Rect(icon).apply { inset(-near, -near) }.intersect(label))
        val time = SystemClock.uptimeMillis()
        // DOWN and UP share one timestamp and the icon's center, so the view sees a quick tap at
        // its middle rather than a performClick call.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, it, icon.exactCenterX(), icon.exactCenterY(), 0))
        }
        idle()
    }

    /**
     * Takes the next recorded startActivity intent off the application's queue and returns null
     * when there is none; each call consumes one intent.
     */
    fun nextStarted(): Intent? = shadowOf(context).nextStartedActivity

    /**
     * Waits until a fragment with this tag exists and its dialog is showing. A fragment with this
     * tag of another type makes the cast throw.
     */
    fun dialog(activity: AppCompatActivity, tag: String, what: String = tag): MessageDialogFragment {
        var found: MessageDialogFragment? = null
        waitFor("dialog $what") {
            found = activity.supportFragmentManager.findFragmentByTag(tag) as MessageDialogFragment?
            found?.dialog?.isShowing == true
        }
        return found!!
    }

    /**
     * Uses the same tag that showNetWorknotConncet shows its dialog under, and checks that the
     * content includes a fixed word.
     */
    fun assertNetworkDialog(activity: AppCompatActivity) =
        dialog(activity, "networkNotConnect").also { assertTrue(it.content!!.contains("網路")) }

    /** Reads the QR code an ImageView shows; a white border is added, as the app draws none. */
    fun decodeQr(imageView: ImageView): String = decodeQr((imageView.drawable as BitmapDrawable).bitmap)

    /**
     * Copies the bitmap row by row into a white canvas 20 px larger on each side, so the decoder
     * gets a quiet zone. For a 380 px bitmap the canvas is 420 px wide, and row 0 starts at index
     * 20 * 420 + 20 = 8420.
     */
    fun decodeQr(bitmap: Bitmap): String {
        val border = 20
        val width = bitmap.width + 2 * border
        val height = bitmap.height + 2 * border
        val pixels = IntArray(width * height) { Color.WHITE }
        val row = IntArray(bitmap.width)
        for (y in 0 until bitmap.height) {
            bitmap.getPixels(row, 0, bitmap.width, 0, y, bitmap.width, 1)
            row.copyInto(pixels, (y + border) * width + border)
        }
        val source = RGBLuminanceSource(width, height, pixels)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }
}
