/*
 * Handles a Locale-plugin fire intent. If the requested profile exists, it switches to that
 * profile, then it starts or stops the service. A reload runs only when a profile switch happened
 * and the service is being started.
 */
package com.TI.ToggelButtonS.tasker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.TI.Core
import com.TI.database.ProfileManager

class ActionListener : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val settings = Settings.fromIntent(intent)
        var reload = false
        if (ProfileManager.getProfile(settings.profileId) != null) {
            Core.switchProfile(settings.profileId)
            reload = true
        }
        if (settings.switchOn) {
            Core.startService()
            if (reload) {
                Core.reloadService()
            }
        } else {
            Core.stopService()
        }
    }
}
