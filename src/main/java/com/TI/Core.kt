/*
 * Routes tunnel control through one selected profile id: every service call looks the id up in
 * ProfileManager when it runs, so a switchProfile takes effect at the next start or reload.
 */
package com.TI

import android.app.Application
import com.TI.database.ProfileManager
import com.TI.tunnel.Tunnel

/**
 * The app's process-wide state: the Application and the chosen profile, which drives the tunnel.
 */
object Core {
    lateinit var app: Application

    /**
     * Stays -1 until switchProfile runs; Volatile makes a switch on one thread visible to the next
     * service call on another.
     */
    @Volatile var profileId: Long = -1
        private set

    fun switchProfile(id: Long) {
        profileId = id
    }

    fun startService() {
        Tunnel.start(ProfileManager.getProfile(profileId))
    }

    fun reloadService() {
        Tunnel.reload(ProfileManager.getProfile(profileId))
    }

    fun stopService() {
        Tunnel.stop()
    }
}

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // ProfileManager reads its data through Core.app, so this must be set before any profile
        // lookup.
        Core.app = this
    }
}
