/*
 * Covers the settings, charge and feedback panels. The tests check which buttons need a signed-in
 * session, which prices and contacts show, and how time is bought through PayTask and the server's
 * orders. They also cover CD codes, test codes and bundled texts that replace string resources.
 * Popups are read from the application's latest popup window, and order requests are counted in
 * the server's output log.
 */
package com.TI

import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import com.TI.UserManger.UserInfo
import com.TI.UserManger.ViewType
import com.alipay.sdk.app.PayTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShopJobsTest : AppTestBase() {

    private fun popupList(): ListView = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
    /**
     * A fixed wait of about 300 ms, used where nothing is expected to change and so there is no
     * condition to poll.
     */
    private fun settle() = repeat(3) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
    /**
     * The server logs every request with its path first, so each line starting with req-Order is
     * one order request, whatever the answer was.
     */
    private fun orders() = server.output.count { it.startsWith("req-Order") }

    @Test fun setPanelNeedsTheServerState() {
        val activity = launch()
        activity.ChangePanel(ViewType.VIEWTYPE_SET)
        for (button in listOf(R.id.bt_goset, R.id.bt_gofeedback, R.id.bt_charge)) {
            // Before sign-in, each of these buttons only shows the connectserver toast, and the
            // panel stays on settings.
            activity.click(button)
            assertEquals(activity.str(R.string.connectserver), toast())
            assertEquals(ViewType.VIEWTYPE_SET, activity.GetCurenType())
        }
        val (loggedIn, _) = loggedIn()
        assertTrue(UserInfo.getInstance().GetServerState())
        loggedIn.click(R.id.bt_toset)
        loggedIn.click(R.id.bt_gofeedback)
        assertEquals(ViewType.VIEWTYPE_FEEDBACK, loggedIn.GetCurenType())
    }

    @Test fun chargePanelShowsPricesAndContactsAndBuysOnlyWhenPaid() {
        val (activity, email) = loggedIn()
        // The contact number comes from the server's update answer. Waiting for it keeps the
        // contact texts checked below from racing that answer.
        idleUntil { UserInfo.getInstance()._usqq == "10000001" }
        activity.click(R.id.bt_toset)
        activity.click(R.id.bt_charge)
        assertEquals("折后 ￥30", activity.text(R.id.oneafter))
        assertEquals("￥120", activity.text(R.id.old5))
        assertEquals("   ￥3", activity.text(R.id.twafterthr6))
        assertEquals("折后 ￥288", activity.text(R.id.twafterfour6))
        // Each contact text ends with a state string that follows the states 1 and 0 given in the
        // server's update data.
        assertEquals("10000001" + activity.str(R.string.qqstate1), activity.text(R.id.textViewqq))
        assertEquals("support_wechat" + activity.str(R.string.wecstate0), activity.text(R.id.textViewwec))
        val list = popupList()
        assertEquals(4, list.adapter.count)
        val year = list.adapter.getView(3, null, list)
        assertEquals(activity.str(R.string.year), year.findViewById<TextView>(R.id.charge_title).text.toString())

        // Before PayTask is told to answer 9000, the month purchase credits nothing (0 seconds),
        // and a second click sends no further order request.
        activity.click(R.id.bt_chargwmonth)
        settle()
        assertEquals(0, server.secondsOf(email))
        val made = orders()
        activity.click(R.id.bt_chargwmonth)
        settle()
        assertEquals(made, orders())

        try {
            // With the latest order marked paid on the server, the month purchase is expected to
            // credit 30 days, 30 * 86400 = 2592000 seconds, and to show 30 as the time left.
            PayTask.answerWith("9000")
            server.markPaid(server.lastOrderId()!!)
            activity.click(R.id.bt_chargwmonth)
            idleUntil { toast() == activity.str(R.string.pay_success) }
            assertEquals(30 * 86400, server.secondsOf(email))
            assertEquals(activity.str(R.string.txt1009, 30), activity.text(R.id.lefttime))
        } finally {
            // Sets PayTask's answer back to 6001 even when an assertion fails, so later purchases
            // are not paid.
            PayTask.answerWith("6001")
        }
        assertTrue(year.performClick())
        // The year row, index 3, is expected to send an order request with type=3.
        assertTrue(server.output.last { it.startsWith("req-Order") }.contains("type=3"))
        val first = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // Showing the charge panel again closes the earlier popup and opens a new one.
        activity.ChangePanel(ViewType.VIEWTYPE_CHARGE)
        assertFalse(first.isShowing)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)
    }

    @Test fun cdCodesAndTestCodes() {
        val (activity, email) = loggedIn()
        // The nanoTime suffix keeps the code unique on the shared server, where a code stays used
        // once it has been redeemed.
        val code = "CD${System.nanoTime()}"
        server.addCdCode(code, 7200)
        server.addTestCode("T$code")
        activity.click(R.id.bt_toset)
        activity.click(R.id.bt_charge)
        // Each pair is the text typed and the toast expected: empty, unknown, valid, then the same
        // code a second time.
        for ((typed, message) in listOf("" to R.string.inputcd, "nothing" to R.string.cdnoexit,
                code to R.string.cdsuc, code to R.string.codeused)) {
            activity.type(R.id.textcd, typed)
            activity.click(R.id.bt_cd)
            assertEquals(activity.str(message), toast())
        }
        assertEquals(7200, server.secondsOf(email))
        // The 7200 seconds from the code, that is 2 hours, are expected to show as txt1011 with 2.
        assertEquals(activity.str(R.string.txt1011, 2), activity.text(R.id.lefttime))
        for ((typed, message) in listOf("T$code" to R.string.submitsuc, "nothing" to R.string.auth_failed)) {
            activity.type(R.id.texttest, typed)
            activity.click(R.id.bt_cd2)
            assertEquals(activity.str(message), toast())
        }
    }

    @Test fun feedbackShowsTheBundledContacts() {
        val (activity, _) = loggedIn()
        activity.click(R.id.bt_toset)
        activity.click(R.id.bt_gofeedback)
        val first = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // Opening the feedback panel a second time closes the first popup. The new popup lists
        // three contacts in a fixed order.
        activity.ChangePanel(ViewType.VIEWTYPE_FEEDBACK)
        assertFalse(first.isShowing)
        val list = popupList()
        val texts = (0 until list.adapter.count).map {
            list.adapter.getView(it, null, list).findViewById<TextView>(R.id.us_value).text.toString()
        }
        assertEquals(listOf("QQ 10000001", "Write to us", "support@contact.example"), texts)
    }

    @Test fun bundledTextsReplaceStringsAndAreReadBack() {
        val activity = launch()
        // The charge label switching to the bundled text is the signal that the texts have loaded
        // and can be read back.
        idleUntil { activity.text(R.id.stxtcharge) == "Top up time" }
        UserInfo().InitData(activity)
        // A key that has a bundled text returns that text. The login key is expected to fall back
        // to the string resource.
        assertEquals("Top up time", UserInfo.getInstance().GetJsonTxtOrResource("charge", R.string.charge))
        assertEquals(activity.str(R.string.login), UserInfo.getInstance().GetJsonTxtOrResource("login", R.string.login))
    }
}
