/*
 * Tests ConfigActivity and the fire broadcast. An edit intent fills the switch and the profile
 * list from its bundle, and the save button returns a new bundle and blurb. A fire broadcast sets
 * Core.profileId and starts or stops the Tunnel. The class does not extend AppTestBase, so its
 * per-test setup does not run here.
 */
package com.TI

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import androidx.core.os.bundleOf
import com.TI.ToggelButtonS.tasker.ConfigActivity
import com.TI.tunnel.Tunnel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TaskerTest {
    private val bundleKey = "com.twofortyfouram.locale.intent.extra.BUNDLE"

    @Test fun editActivityReturnsTheChosenSwitchAndProfile() {
        val edit = Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")
            .putExtra(bundleKey, bundleOf("switch_on" to false, "profile_id" to 2L))
        val activity = Robolectric.buildActivity(ConfigActivity::class.java, edit).setup().get()
        val switch = activity.findViewById<CheckBox>(R.id.tasker_switch)
        val list = activity.findViewById<ListView>(R.id.tasker_profiles)
        assertFalse(switch.isChecked)
        // The bundle's profile 2 is expected to select the Hong Kong row, and switch_on false
        // leaves the box unchecked.
        assertEquals("Hong Kong (hk.vpn.example)", list.adapter.getItem(list.checkedItemPosition))

        switch.isChecked = true
        // Row 4 is expected to map to profile id 6, the same pair ConnectionTest checks for the
        // server list.
        list.setItemChecked(4, true)
        activity.findViewById<Button>(R.id.tasker_save).performClick()
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(6L, result.getBundleExtra(bundleKey)!!.getLong("profile_id"))
        assertTrue(result.getBundleExtra(bundleKey)!!.getBoolean("switch_on"))
        assertEquals("Start Frankfurt (de.vpn.example)", result.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"))
    }

    private fun fire(on: Boolean, profile: Long) {
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
            .putExtra(bundleKey, bundleOf("switch_on" to on, "profile_id" to profile)))
        // The broadcast is delivered through the main looper, so the looper is idled before the
        // effects are checked.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun fireSwitchesTheProfileAndDrivesTheTunnel() {
        // Tunnel.reloads is read first because its count carries over from earlier tests; one fire
        // is expected to add exactly one.
        val reloads = Tunnel.reloads
        fire(true, 6L)
        assertEquals(6L, Core.profileId)
        assertTrue(Tunnel.running)
        assertEquals("Frankfurt", Tunnel.profile!!.name)
        assertEquals(reloads + 1, Tunnel.reloads)

        // With the switch off the tunnel stops, and the id 99 sent along with it leaves the
        // profile at 6.
        fire(false, 99L)
        assertFalse(Tunnel.running)
        assertEquals(6L, Core.profileId)
    }
}
