/*
 * Exercises the wallet screens against the server's per-player data: history list and detail,
 * reward functions, reward picking and booking, the reward QR, and transfers with their scan and
 * success screens. Rows are read as the visible texts of each laid-out RecyclerView child. After
 * actions that reach the server, the test checks the server-side player state (balances, stock,
 * function status and records). Offline runs check that each network failure shows one network
 * dialog, even after the screen has been left and resumed.
 */
package com.wellano.joineventconsumer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.wellano.joineventconsumer.data.storage.sharepreference.JoinEventSharePreference
import com.wellano.joineventconsumer.main.view.HistoryDetailActivity
import com.wellano.joineventconsumer.main.view.HistoryMainActivity
import com.wellano.joineventconsumer.main.view.MainActivity
import com.wellano.joineventconsumer.main.view.RewardMainActivity
import com.wellano.joineventconsumer.main.view.RewardQrcodeActivity
import com.wellano.joineventconsumer.main.view.RewardSelectActivity
import com.wellano.joineventconsumer.main.view.ScanActivity
import com.wellano.joineventconsumer.main.view.TransferActivity
import com.wellano.joineventconsumer.main.view.TransferSuccessActivity
import com.wellano.joineventconsumer.main.view.adapter.HistoryListAdapter
import com.wellano.joineventconsumer.main.view.adapter.RewardSelectAdapter
import com.wellano.joineventconsumer.network.entity.Record
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class WalletScreensTest : AppTest() {

    /**
     * Non-null lookup, so a wrong list id fails right here.
     */
    private fun Activity.list(id: Int): RecyclerView = findViewById<RecyclerView>(id)!!

    /** Each row's visible texts, laid out by the RecyclerView where it stands. */
    private fun rows(list: RecyclerView): List<List<String>> {
        // In a Robolectric test the list is never measured or laid out on its own, so there would
        // be no children to read. The 1080 by 5000 exact size is tall enough for every row these
        // tests expect to be laid out at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.left + 1080, list.top + 5000)
        // Only the rows laid out as children are read, in adapter order from the top.
        return (0 until list.childCount).map { texts(list.getChildAt(it)) }
    }

    /**
     * Walks the view depth first. An invisible or gone view hides its whole subtree. Buttons and
     * edit texts count as TextViews, so their text is included too.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> listOf()
        view is TextView -> listOf(view.text.toString())
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    @Test
    fun historyListsSaleCurrencyRecordsWithTheirKindsAndOpensPurchaseDetail() {
        signIn()
        val history = launch(HistoryMainActivity::class.java)
        val list = history.list(R.id.rv_activity_history_list)
        // Six rows are shown while seven records are stored, so one stored record is left out of
        // the list.
        waitFor("history fetched") { list.adapter!!.itemCount == 6 }
        // The full server list is stored in preferences as it arrives, before any filtering for
        // display.
        assertEquals(7, JoinEventSharePreference.getHistoryList(context)!!.records.size)
        val rows = rows(list)
        // A purchase row reads date, place name, kind, amount and unit.
        assertEquals(listOf("2026-12-02 12:30", "熱食攤", "購買", "120", "點數"), rows[0])
        // The first two entries are skipped, so only the kind, amount and unit of the refund row
        // are checked.
        assertEquals(listOf("退款", "40", "點數"), rows[1].drop(2))
        // Transfer rows name the other ticket. The in and out directions appear as separate rows.
        assertEquals(listOf("2026-12-02 10:40", "轉帳", "對象：AS066E000002", "轉入", "50", "點數"), rows[2])
        assertEquals(listOf("轉帳", "對象：AS066E000002", "轉出", "30", "點數"), rows[3].drop(1))
        // A top-up row has no place name and no other-party line, so it has four texts.
        assertEquals(listOf("2026-12-02 10:00", "儲值", "500", "點數"), rows[4])
        // Only the middle of the row is checked: the ticket number, the kind and the amount. The
        // date and unit are dropped.
        assertEquals(listOf("AS066E000001", "註銷", "60"), rows[5].drop(1).dropLast(1))
        // The amount color tells spending (pastel red on the purchase) from incoming points
        // (seafoam blue on the transfer in).
        val moneyColor = { row: Int -> list.getChildAt(row).findViewById<TextView>(R.id.tv_adapter_history_list_money).currentTextColor }
        assertEquals(context.getColor(R.color.txt_pastel_red), moneyColor(0))
        assertEquals(context.getColor(R.color.txt_seafoam_blue), moneyColor(2))
        val adapter = list.adapter as HistoryListAdapter
        // Binding row 0 and then row 1 into the same holder imitates recycling. The row-1 name
        // must come out empty rather than keep the purchase's place name.
        val recycled = adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, 0); adapter.bindViewHolder(it, 1) }
        assertEquals("", recycled.itemView.findViewById<TextView>(R.id.tv_adapter_history_list_name).text.toString())

        // Tapping a transfer row opens nothing. Only the purchase row leads to a detail screen.
        list.getChildAt(2).performClick()
        assertNull(nextStarted())
        list.getChildAt(0).performClick()
        val detail = nextStarted()!!
        assertEquals(HistoryDetailActivity::class.java.name, detail.component!!.className)
        // The detail screen receives the whole Record as a serializable extra. Its number P1001 is
        // what the products are looked up by.
        assertEquals("P1001", (detail.getSerializableExtra(HistoryDetailActivity.BUNDLE_DATA) as Record).number)
        tapIcon(history, R.id.iv_activity_history_album, "返回")
        assertTrue(history.isFinishing)
    }

    /**
     * A purchase of 120 points under number P1001 that belongs to the first player. It is reused
     * by the offline test below.
     */
    private val purchase = Record(2, "2026-12-02 12:30:00", "JE01", "熱食攤", "P1001", "AS066E000001", 120, 2, "午餐")

    @Test
    fun historyDetailShowsTheRecordAndTheProductsOfThePurchase() {
        signIn()
        val detail = launch(HistoryDetailActivity::class.java, Intent(context, HistoryDetailActivity::class.java).putExtra("BUNDLE_HISTORY", purchase))
        val products = detail.list(R.id.rv_activity_history_detail)
        waitFor("products fetched") { products.adapter!!.itemCount == 2 }
        // Field 3 of each row is the amount. The header list repeats the record's 120.
        assertEquals(listOf("120"), rows(detail.list(R.id.rv_activity_history_list)).map { it[3] })
        // The two products cost 80 and 40, which add up to the record's 120.
        assertEquals(listOf("80", "40"), rows(products).map { it[3] })
        tapIcon(detail, R.id.iv_activity_history_album, "返回")
        assertTrue(detail.isFinishing)
    }

    @Test
    fun historyDetailOfAnUnknownNumberShowsTheServerMessage() {
        signIn()
        // P404 has no purchase on the server, so the detail request fails with the server's
        // message as the dialog title.
        val record = Record(2, "2026-12-02 12:30:00", "JE01", "熱食攤", "P404", "AS066E000001", 1, 2, "")
        val detail = launch(HistoryDetailActivity::class.java, Intent(context, HistoryDetailActivity::class.java).putExtra("BUNDLE_HISTORY", record))
        assertEquals("查無此筆紀錄", dialog(detail, "messageDialogFragment").title)
    }

    @Test
    fun rewardsHomeShowsEachFunctionStateAndOpensSelectOrQr() {
        signIn()
        val rewards = launch(RewardMainActivity::class.java)
        val list = rewards.list(R.id.rv_activity_reward_main)
        // Waits for both the three functions and the list turning visible, since the list is shown
        // only once loaded.
        waitFor("functions listed") { list.adapter?.itemCount == 3 && list.visibility == View.VISIBLE }
        // Each row reads name, hint and state. The second function's state is shown as "QR Code"
        // because its reward has a number.
        assertEquals(listOf(listOf("集點卡兌換", "點選查看獎品", "待領取"), listOf("任務獎勵", "點選查看獎品", "QR Code"), listOf("簽到禮", "點選查看獎品", "已領取")), rows(list))

        // A pending function opens reward selection with the function key F01.
        list.getChildAt(0).performClick()
        val select = nextStarted()!!
        assertEquals(RewardSelectActivity::class.java.name, select.component!!.className)
        assertEquals("F01", select.getStringExtra(RewardSelectActivity.BUNDLE_FUNCTION_KEY))
        // A function with a reward number opens the QR screen for that number.
        list.getChildAt(1).performClick()
        val qr = nextStarted()!!
        assertEquals(RewardQrcodeActivity::class.java.name, qr.component!!.className)
        assertEquals("R202612010001", qr.getStringExtra(RewardQrcodeActivity.BUNDLE_NUMBER))
        // A function whose reward was already received opens nothing.
        list.getChildAt(2).performClick()
        assertNull(nextStarted())
        tapIcon(rewards, R.id.iv_activity_reward_back, "返回")
        assertTrue(rewards.isFinishing)
    }

    /**
     * The getter builds a fresh intent on each use, so no test shares or changes another's extras.
     */
    private val selectIntent get() = Intent(context, RewardSelectActivity::class.java).putExtra("functionkey", "F01").putExtra("name", "集點卡兌換")

    /**
     * Returns only after both rewards of F01 have arrived, so rows and clicks can be used right
     * away.
     */
    private fun openSelect(): RewardSelectActivity {
        return launch(RewardSelectActivity::class.java, selectIntent).also { select ->
            waitFor("rewards fetched") { select.list(R.id.rv_activity_reward_select).adapter?.itemCount == 2 }
        }
    }

    @Test
    fun rewardSelectBooksPicksThatSpendTheBalanceExactly() {
        signIn()
        val select = openSelect()
        val list = select.list(R.id.rv_activity_reward_select)
        assertEquals(listOf("帆布袋", "保溫杯"), rows(list).map { it[0] })
        // Selects only the second reward, the cup, which alone does not spend the balance.
        list.getChildAt(1).performClick()
        select.findViewById<Button>(R.id.btn_activity_reward_select)!!.performClick()
        // Confirming a set that leaves points over is refused before anything is booked.
        assertEquals("所選獎品須剛好用完點數", dialog(select, "networkFaile", "zero").content)

        // Adding the bag makes the pick spend all 300 points, so confirming now books and closes
        // the screen.
        list.getChildAt(0).performClick()
        select.findViewById<Button>(R.id.btn_activity_reward_select)!!.performClick()
        waitFor("booked") { select.isFinishing }
        val player = server.player("AS066E000001")
        // The JE01 balance drops to zero on the server.
        assertEquals("0", player.info.currency["JE01"])
        // Each of the two rewards lost one unit of stock.
        assertEquals(4, server.reward("F01", "aes-RW01").remain)
        assertEquals(2, server.reward("F01", "aes-RW02").remain)
        // Booking sets the function's status to one reward number with an empty receive time,
        // meaning booked but not yet received.
        assertEquals("", player.fun_status["F01"]!![0].receiveTime)
        // The new first history record carries the whole 300-point cost of the booking.
        assertEquals(300, player.records[0].point)
    }

    @Test
    fun rewardSelectRefusesAPickBeyondTheBalance() {
        // The second player's balance is too low for the cup but enough for the bag.
        signIn("AS066E000002")
        val select = openSelect()
        val list = select.list(R.id.rv_activity_reward_select)
        // Tapping the cup first is refused at once with the shortage dialog, and it stays
        // unselected.
        list.getChildAt(1).performClick()
        assertEquals("點數不足，無法再選取此獎品", dialog(select, "numberFailed").content)
        list.getChildAt(0).performClick()
        val adapter = list.adapter as RewardSelectAdapter
        assertTrue(adapter.dataList[0].isSelected)
        assertFalse(adapter.dataList[1].isSelected)
        // Binds a fresh holder for each row and reads which mipmap its check icon came from, so
        // the shown state matches dataList.
        val tick = { row: Int -> shadowOf(adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, row) }.itemView.findViewById<ImageView>(R.id.iv_adapter_reward_check).drawable).createdFromResId }
        assertEquals(listOf(R.mipmap.tick_yes, R.mipmap.tick_no), listOf(tick(0), tick(1)))
        tapIcon(select, R.id.iv_activity_reward_back, "返回")
        assertTrue(select.isFinishing)
    }

    @Test
    fun rewardQrShowsTheNumberAsQrWithTheName() {
        val intent = Intent(context, RewardQrcodeActivity::class.java).putExtra("number", "R202612010001").putExtra("name", "任務獎勵")
        val qr = launch(RewardQrcodeActivity::class.java, intent)
        // The reward number must decode from the QR image, and the function name is shown beside
        // it.
        assertEquals("R202612010001", decodeQr(qr.findViewById<ImageView>(R.id.iv_activity_reward_select)!!))
        assertEquals("任務獎勵", qr.findViewById<TextView>(R.id.tv_activity_reward_select)!!.text.toString())
        tapIcon(qr, R.id.iv_activity_reward_select_back, "返回")
        assertTrue(qr.isFinishing)
    }

    /**
     * Fills receiver and amount and presses confirm. It returns the screen so a failure dialog can
     * be looked up on it.
     */
    private fun transfer(receiver: String, amount: String): TransferActivity {
        val transfer = launch(TransferActivity::class.java)
        transfer.findViewById<EditText>(R.id.et_activity_tranfer_account)!!.setText(receiver)
        transfer.findViewById<EditText>(R.id.et_activity_tranfer_money)!!.setText(amount)
        transfer.findViewById<Button>(R.id.btn_activity_tranfer_sure)!!.performClick()
        return transfer
    }

    @Test
    fun transferMovesPointsAndOpensTheSuccessScreen() {
        signIn()
        // The first player starts with 300 points and the second with 100, as the balances after
        // this transfer show.
        transfer("AS066E000002", "50")
        var done: Intent? = null
        // Keeps the first started intent it sees, since the success screen opens only after the
        // server answers.
        waitFor("transfer done") { nextStarted()?.also { done = it } != null }
        assertEquals(TransferSuccessActivity::class.java.name, done!!.component!!.className)
        assertEquals("AS066E000002", done!!.getStringExtra(TransferSuccessActivity.BUNDLE_RECEIVER))
        // BUNDLE_REMAIN carries the amount sent, 50, and BUNDLE_COST carries the balance left, 300
        // − 50 = 250. The success test below shows them in the matching text views.
        assertEquals("50", done!!.getStringExtra(TransferSuccessActivity.BUNDLE_REMAIN))
        assertEquals("250", done!!.getStringExtra(TransferSuccessActivity.BUNDLE_COST))
        assertEquals("250", server.player("AS066E000001").info.currency["JE01"])
        // The receiver goes from 100 to 150.
        assertEquals("150", server.player("AS066E000002").info.currency["JE01"])
        // The sender's newest record has status 5.
        assertEquals(5, server.player("AS066E000001").records[0].status)
        // The receiver's newest record names the sender as the other party.
        assertEquals("AS066E000001", server.player("AS066E000002").records[0].player)
    }

    @Test
    fun transferFailureShowsTheServerMessageAndOfflineTheNetworkDialog() {
        signIn()
        val unknown = transfer("AS066E999999", "50")
        // An unknown receiver is refused by the server with a message that names the number.
        assertTrue(dialog(unknown, "messageDialogFragment").content!!.contains("AS066E999999"))
        // 301 is one point over the 300 balance, so the server refuses it and the balance stays at
        // 300.
        val short = transfer("AS066E000002", "301")
        assertEquals("點數不足", dialog(short, "messageDialogFragment").content)
        assertEquals("300", server.player("AS066E000001").info.currency["JE01"])
        // An empty amount brings up no message dialog.
        assertNull(transfer("AS066E000002", "").supportFragmentManager.findFragmentByTag("messageDialogFragment"))
        goOffline()
        assertNetworkDialog(transfer("AS066E000002", "50"))
    }

    @Test
    fun aScreenLeftAndReturnedToShowsOneDialogPerFailure() {
        signIn()
        goOffline()
        // Six screens are tried offline: four opened plainly, plus the history detail for the
        // purchase and reward selection for F01.
        listOf(MainActivity::class.java, HistoryMainActivity::class.java, RewardMainActivity::class.java, TransferActivity::class.java)
            .map { Intent(context, it) }.plus(Intent(context, HistoryDetailActivity::class.java).putExtra("BUNDLE_HISTORY", purchase)).plus(selectIntent)
            .forEach { intent ->
                @Suppress("UNCHECKED_CAST")
                val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<AppCompatActivity>, intent).setup()
                val screen = controller.get()
                // Only the transfer screen needs a button press to send a request. The other
                // screens request by themselves as they start or resume, so for them this does
                // nothing.
                val request = { if (screen is TransferActivity) screen.findViewById<Button>(R.id.btn_activity_tranfer_sure)!!.performClick() }
                // Only the transfer screen has an amount field, so the safe call skips the others.
                screen.findViewById<EditText>(R.id.et_activity_tranfer_money)?.setText("50")
                request()
                dialog(screen, "networkNotConnect").dismiss()
                // Leaving and returning to the screen makes it request again, or lets the button
                // press below do so for transfers.
                controller.pause().stop().restart().resume()
                request()
                // Counts the fragments that carry the network dialog's tag, so a duplicate dialog
                // would be counted too.
                val shown = { screen.supportFragmentManager.fragments.count { it.tag == "networkNotConnect" } }
                waitFor("dialog again") { shown() > 0 }
                // The sleep and the idle give a late second failure time to add another dialog
                // before the count is checked.
                Thread.sleep(300)
                idle()
                // The screen's class name is the failure message, so a failing screen can be
                // identified.
                assertEquals(screen.localClassName, 1, shown())
            }
    }

    @Test
    fun transferReceiverComesFromTheScanScreen() {
        signIn()
        val transfer = launch(TransferActivity::class.java)
        tapIcon(transfer, R.id.iv_activity_tranfer_scan, "掃描")
        val request = shadowOf(transfer).nextStartedActivityForResult
        assertEquals(ScanActivity::class.java.name, request.intent.component!!.className)

        // The scanner is started with the same intent the transfer screen sent for a result.
        val scan = launch(ScanActivity::class.java, request.intent)
        scan.onQRCodeRead("AS066E000002", null)
        assertTrue(scan.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        // The scanner's result intent is fed back to the transfer screen, which puts the scanned
        // ticket number into the receiver field.
        shadowOf(transfer).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scan).resultIntent)
        assertEquals("AS066E000002", transfer.findViewById<EditText>(R.id.et_activity_tranfer_account)!!.text.toString())
    }

    @Test
    fun transferSuccessShowsReceiverAmountAndRemainAndReturnsHome() {
        val intent = Intent(context, TransferSuccessActivity::class.java)
            .putExtra("receiver", "AS066E000002").putExtra("remain", "50").putExtra("cost", "250")
        val done = launch(TransferSuccessActivity::class.java, intent)
        // The receiver is shown in the heading, "remain" under the cost view and "cost" under the
        // remain-count view, each with the unit appended.
        assertEquals("已轉給 AS066E000002", done.findViewById<TextView>(R.id.tv_activity_transfer_success)!!.text.toString())
        assertEquals("50 點", done.findViewById<TextView>(R.id.tv_activity_transfer_success_cost)!!.text.toString())
        assertEquals("250 點", done.findViewById<TextView>(R.id.tv_activity_tranfer_success_remain_count)!!.text.toString())
        done.findViewById<Button>(R.id.btn_activity_transfer_success_back)!!.performClick()
        val home = nextStarted()!!
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // Home is opened with FLAG_ACTIVITY_CLEAR_TOP, so the screens between home and this one
        // are closed.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(done.isFinishing)
        val back = launch(TransferSuccessActivity::class.java, intent)
        // The system back on a fresh success screen also goes home rather than back to the
        // transfer form.
        back.onBackPressed()
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
