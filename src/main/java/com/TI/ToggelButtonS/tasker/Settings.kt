/*
 * Holds the plugin's on/off flag and profile id, read from the Locale plugin bundle extra. It also
 * builds the result Intent that carries that bundle back together with a readable blurb.
 */
package com.TI.ToggelButtonS.tasker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.TI.R
import com.TI.database.ProfileManager

class Settings(bundle: Bundle?) {
    /**
     * A null bundle and a missing key both give true, because only an explicit false makes the
     * comparison fail.
     */
    var switchOn = bundle?.getBoolean("switch_on", true) != false
    var profileId = bundle?.getLong("profile_id", -1) ?: -1L

    init {
        // Bundle typed getters return the default on a type mismatch. An id stored as an Int
        // therefore reads as -1 through getLong and is recovered here, so Int 3 becomes 3L.
        if (profileId < 0) profileId = bundle?.getInt("profile_id", -1)?.toLong() ?: -1L
    }

    fun toIntent(context: Context): Intent {
        // The blurb names the profile only while it exists. Otherwise the default start text or
        // the stop text is used.
        val profile = ProfileManager.getProfile(profileId)
        return Intent()
            .putExtra(
                "com.twofortyfouram.locale.intent.extra.BUNDLE", bundleOf(
                    "switch_on" to switchOn,
                    "profile_id" to profileId
                )
            )
            .putExtra(
                "com.twofortyfouram.locale.intent.extra.BLURB", if (profile != null) {
                    context.getString(
                        if (switchOn) R.string.start_service else R.string.stop_service,
                        profile.formattedName
                    )
                } else {
                    context.getString(
                        if (switchOn) R.string.start_service_default else R.string.stop
                    )
                }
            )
    }

    companion object {

        fun fromIntent(intent: Intent) =
            Settings(intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE"))

    }
}
