/*
 * Turns each entry of the bundled servers array into an immutable Profile and serves lookups from
 * that list. The list is built on first access through Core.app, so App.onCreate must have run;
 * the lazy default is synchronized, so concurrent first callers parse it once.
 */
package com.TI.database

import com.TI.Core
import com.TI.R
import org.json.JSONObject

data class Profile(val id: Long, val name: String, val server: String, val areaZoon: String) {
    /**
     * An empty server gives just the name; name A with server x gives "A (x)".
     */
    val formattedName: String
        get() = if (server.isEmpty()) name else "$name ($server)"
}

/**
 * The profiles are the servers of the bundled data file (res/raw/appdata), in its order.
 */
object ProfileManager {
    private val profiles: List<Profile> by lazy {
        val json = Core.app.resources.openRawResource(R.raw.appdata).bufferedReader().use { it.readText() }
        val servers = JSONObject(json).getJSONArray("servers")
        (0 until servers.length()).map { i ->
            val s = servers.getJSONObject(i)
            Profile(s.getLong("id"), s.getString("name"), s.getString("server"), s.getString("areaZoon"))
        }
    }

    fun getProfile(id: Long): Profile? {
        // The first profile with a matching id wins; an unknown id gives null.
        return profiles.firstOrNull { it.id == id }
    }

    fun getAllProfiles(): List<Profile> {
        return profiles
    }
}
