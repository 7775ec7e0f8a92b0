/*
 * Drives MainActivity through whole account flows against the TestServer of AppTestBase:
 * registering, logging in, resetting and changing the password, quitting and signing in through
 * OpenAuthTask. Each test types into fields and clicks buttons, then checks the current panel,
 * toasts, countdowns and what the server recorded. idleUntil waits for requests to reach the
 * server, and saved decrypts stored ids the way MainActivity decrypts the password.
 */
package com.TI

import android.os.Looper
import android.view.View
import android.widget.ListView
import com.TI.UserManger.Update.EncryptData
import com.TI.UserManger.UserInfo
import com.TI.UserManger.ViewType
import com.alipay.sdk.app.OpenAuthTask
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : AppTestBase() {

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private fun MainActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Decrypts with EncryptData as MainActivity does, so assertions compare plain text.
     */
    private fun MainActivity.saved(key: String) =
        EncryptData().decrypt(getSharedPreferences("config", 0).getString(key, ""))

    /**
     * Waits first, since the send request may not have reached the server when the click returns.
     */
    private fun codeMailedTo(email: String): String {
        idleUntil { server.mailedCode(email) != null }
        return server.mailedCode(email)!!
    }

    @Test fun registerWithTheMailedCodeOpensTheMainPanel() {
        // A plus tag and a hyphenated domain check that registration accepts such addresses.
        val email = "first.last+" + TestServer.newEmail().replace("@mail.", "@mail-box.")
        val activity = launch()
        activity.click(R.id.button_registe)
        activity.type(R.id.regiemail, email)
        activity.type(R.id.anginemail, email)
        activity.type(R.id.regidterpassword, "secret12")
        activity.click(R.id.btregicode)
        // Asking for a code swaps the button for the countdown; a start near 120 reads about 117
        // after three idle seconds, inside 110..118.
        assertTrue(activity.visible(R.id.regcountdown))
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.btregicode).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(activity.text(R.id.regcountdown).toInt() in 110..118)

        // The code is read only once the server has logged its verification-agine line for this
        // address.
        idleUntil { server.output.any { it.startsWith("verification-agine") && it.contains(email) } }
        activity.type(R.id.registercode, codeMailedTo(email))
        activity.click(R.id.btRegister)
        assertEquals(ViewType.VIEWTYPE_MAIN, activity.GetCurenType())
        // A fresh account starts with zero seconds left.
        assertEquals(0, server.secondsOf(email))
        // The uploaded device info must end with the version name the test expects.
        idleUntil { server.deviceInfoOf(email).endsWith("1.0.48") }
    }

    @Test fun registerErrors() {
        val activity = launch()
        activity.click(R.id.button_registe)
        activity.type(R.id.regiemail, "one@mail.example")
        activity.type(R.id.anginemail, "two@mail.example")
        activity.click(R.id.btregicode)
        // Mismatched addresses give txt1026, start no countdown and leave the button visible.
        assertEquals(activity.str(R.string.txt1026), toast())
        assertTrue(activity.visible(R.id.btregicode))

        val email = TestServer.newEmail()
        activity.type(R.id.regiemail, email)
        activity.type(R.id.anginemail, email)
        activity.type(R.id.regidterpassword, "secret12")
        activity.click(R.id.btregicode)
        codeMailedTo(email)
        // A wrong code clears only the code field; the address stays.
        activity.type(R.id.registercode, "000000x")
        activity.click(R.id.btRegister)
        assertEquals(activity.str(R.string.Verificationcodeerror), toast())
        assertEquals("", activity.text(R.id.registercode))
        assertEquals(email, activity.text(R.id.regiemail))

        val taken = TestServer.newEmail()
        server.addUser(taken, "secret12")
        // Going to login and back reaches the register panel again; a bound address gives
        // bingotheraccount and the server mails no code.
        activity.click(R.id.btglogin)
        activity.click(R.id.btgoregiste)
        activity.type(R.id.regiemail, taken)
        activity.type(R.id.anginemail, taken)
        activity.click(R.id.btregicode)
        assertEquals(activity.str(R.string.bingotheraccount), toast())
        assertEquals(null, server.mailedCode(taken))
    }

    @Test fun loginShowsServersAndRemainingTime() {
        // 2 * 86400 + 7200 seconds is 2 days and 2 hours, so the text is txt1009 with 2 followed
        // by txt1012 with 2.
        val (activity, _) = loggedIn(seconds = 2 * 86400 + 7200)
        assertEquals(6, activity.findViewById<ListView>(R.id.serverlist).adapter.count)
        assertEquals(activity.str(R.string.txt1009, 2) + activity.str(R.string.txt1012, 2), activity.text(R.id.lefttime))
    }

    @Test fun loginErrors() {
        val email = TestServer.newEmail()
        server.addUser(email, "secret12")
        val activity = launch()
        activity.click(R.id.button_login)
        activity.type(R.id.loginusername, email)
        activity.type(R.id.loginpassword, "wrong99")
        activity.click(R.id.bt_logonin)
        // A wrong password keeps the name and clears only the password.
        assertEquals(activity.str(R.string.error_pass), toast())
        assertEquals(email, activity.text(R.id.loginusername))
        assertEquals("", activity.text(R.id.loginpassword))

        // Both a too-short name and an unknown account clear the name field.
        for ((name, pass, message) in listOf(
            Triple("ab", "secret12", activity.str(R.string.error_tooshort)),
            Triple("nobody@mail.example", "secret12", activity.str(R.string.accountdoesnotexist)))) {
            activity.type(R.id.loginusername, name)
            activity.type(R.id.loginpassword, pass)
            activity.click(R.id.bt_logonin)
            assertEquals(message, toast())
            assertEquals("", activity.text(R.id.loginusername))
        }

        // A block makes login answer abusivebehavior formatted with 7 and stay on LOGIN.
        server.block(email, 7)
        activity.type(R.id.loginusername, email)
        activity.type(R.id.loginpassword, "secret12")
        activity.click(R.id.bt_logonin)
        assertEquals(activity.str(R.string.abusivebehavior, 7), toast())
        assertEquals(ViewType.VIEWTYPE_LOGIN, activity.GetCurenType())
    }

    @Test fun savedLoginOpensTheMainPanelAndStartsTheHeartbeat() {
        // 9000 seconds is 2.5 hours, which the relaunch shows as txt1011 with 2 hours.
        loggedIn(seconds = 9000)
        val beats = server.output.count { it.startsWith("upser-tracik") }
        val requests = server.output.count { it.startsWith("ds-request") }
        UserInfo()
        val again = launch()
        assertEquals(ViewType.VIEWTYPE_MAIN, again.GetCurenType())
        assertEquals(again.str(R.string.txt1011, 2), again.text(R.id.lefttime))
        // The relaunch adds exactly one ds-request, and the heartbeat count then keeps rising.
        assertEquals(requests + 1, server.output.count { it.startsWith("ds-request") })
        idleUntil { server.output.count { it.startsWith("upser-tracik") } > beats }
    }

    @Test fun forgetPasswordSetsANewOne() {
        val email = TestServer.newEmail()
        server.addUser(email, "secret12")
        val activity = launch()
        activity.click(R.id.button_login)
        activity.click(R.id.btforgetpass)
        activity.type(R.id.et_resetemail, email)
        activity.click(R.id.btgcode)
        assertTrue(activity.visible(R.id.tcountdown))
        val code = codeMailedTo(email)
        activity.type(R.id.et_password, "newpass34")
        activity.type(R.id.et_vericode, "999999x")
        activity.click(R.id.bt_reset)
        // A wrong code clears only the code field and keeps the address.
        assertEquals("", activity.text(R.id.et_vericode))
        assertEquals(email, activity.text(R.id.et_resetemail))

        activity.type(R.id.et_vericode, code)
        activity.click(R.id.bt_reset)
        // A good code shows modifiedsuc and returns to LOGIN, where the new password then reaches
        // MAIN.
        assertEquals(activity.str(R.string.modifiedsuc), toast())
        assertEquals(ViewType.VIEWTYPE_LOGIN, activity.GetCurenType())
        activity.type(R.id.loginusername, email)
        activity.type(R.id.loginpassword, "newpass34")
        activity.click(R.id.bt_logonin)
        assertEquals(ViewType.VIEWTYPE_MAIN, activity.GetCurenType())
    }

    @Test fun changePasswordLogsOut() {
        val (activity, email) = loggedIn()
        activity.click(R.id.bt_toset)
        activity.click(R.id.bt_goset)
        assertEquals(ViewType.VIEWTYPE_CHANGEPASS, activity.GetCurenType())
        assertEquals(email, activity.text(R.id.cemail))

        activity.type(R.id.textpassword, "other123")
        activity.type(R.id.textokpass, "other124")
        activity.click(R.id.btchangok)
        // Differing new passwords give error_same before any code is asked for.
        assertEquals(activity.str(R.string.error_same), toast())
        activity.type(R.id.textokpass, "secret12")
        activity.type(R.id.textpassword, "secret12")
        activity.click(R.id.btchangok)
        // A new password equal to the current one gives sameasold.
        assertEquals(activity.str(R.string.sameasold), toast())

        activity.click(R.id.bt_cgetcode)
        assertTrue(activity.visible(R.id.ccountdown))
        activity.type(R.id.ccode, codeMailedTo(email))
        activity.type(R.id.textpassword, "other123")
        activity.type(R.id.textokpass, "other123")
        activity.click(R.id.btchangok)
        assertEquals(activity.str(R.string.modifiedsuc), toast())
        // A successful change returns to LOGIN, empties the saved UserID and leaves the server
        // state false.
        assertEquals(ViewType.VIEWTYPE_LOGIN, activity.GetCurenType())
        assertEquals("", activity.saved("UserID"))
        assertTrue(!UserInfo.getInstance().GetServerState())
    }

    @Test fun quitAsksFirstAndClearsTheSavedIds() {
        val (activity, _) = loggedIn()
        // A logged-in account has a saved UserID before quitting.
        assertNotEquals("", activity.saved("UserID"))
        activity.click(R.id.bt_toset)
        activity.click(R.id.bt_goquit)
        // Quit shows the message over SET; cancel hides it and stays on SET.
        assertTrue(activity.visible(R.id.panel_message))
        activity.click(R.id.buttoncancel)
        assertTrue(!activity.visible(R.id.panel_message))
        assertEquals(ViewType.VIEWTYPE_SET, activity.GetCurenType())

        activity.click(R.id.bt_goquit)
        // Confirming returns to FIRST and empties both saved ids.
        activity.click(R.id.buttonok)
        assertEquals(ViewType.VIEWTYPE_FIRST, activity.GetCurenType())
        assertEquals("", activity.saved("UserID"))
        assertEquals("", activity.saved("UserName"))
    }

    @Test fun alipaySignInNeedsASuccessfulAnswer() {
        val activity = launch()
        activity.click(R.id.button_login)
        // Without a SUCCESS answer the sign-in stays on LOGIN.
        activity.click(R.id.btali)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ViewType.VIEWTYPE_LOGIN, activity.GetCurenType())
        try {
            // nanoTime gives each run a new auth code.
            OpenAuthTask.answerWith("SUCCESS", "auth${System.nanoTime()}")
            activity.click(R.id.btali)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(ViewType.VIEWTYPE_MAIN, activity.GetCurenType())
            assertEquals(activity.str(R.string.loginsuc), toast())
        } finally {
            // Resets the answer to FAILED so later tests start from a failing sign-in.
            OpenAuthTask.answerWith("FAILED", null)
        }
    }
}
