/*
 * Shows a switch and a single-choice list whose row 0 is none and whose other rows are the
 * profiles with a non-empty server. It preselects the row of the saved profile id and, on save,
 * writes the switch and the chosen row's id, -1 for none, back into Settings before returning
 * RESULT_OK.
 */
package com.TI.ToggelButtonS.tasker

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.TI.R
import com.TI.database.Profile
import com.TI.database.ProfileManager

/**
 * The edit activity the Tasker/Locale host starts: on or off, and a profile (or none). It answers
 * with the host's bundle and blurb that Settings.toIntent builds.
 */
class ConfigActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tasker)
        val settings = Settings.fromIntent(intent)
        // The leading null puts every profile one row below its place in the filtered list.
        val profiles: List<Profile?> = listOf(null) + ProfileManager.getAllProfiles().filter { it.server.isNotEmpty() }
        val switch = findViewById<CheckBox>(R.id.tasker_switch)
        switch.isChecked = settings.switchOn
        val list = findViewById<ListView>(R.id.tasker_profiles)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice,
            profiles.map { it?.formattedName ?: getString(R.string.profile_none) })
        // indexOfFirst gives -1 when the saved id no longer exists, and coerceAtLeast turns that
        // into the none row.
        list.setItemChecked(profiles.indexOfFirst { it?.id == settings.profileId }.coerceAtLeast(0), true)
        findViewById<Button>(R.id.tasker_save).setOnClickListener {
            settings.switchOn = switch.isChecked
            settings.profileId = profiles[list.checkedItemPosition]?.id ?: -1
            setResult(RESULT_OK, settings.toIntent(this))
            finish()
        }
    }
}
