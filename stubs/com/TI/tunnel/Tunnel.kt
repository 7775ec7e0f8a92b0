// Stand-in for the device's VPN tunnel, which can't run here: it only records whether it runs and
// with which profile, and how often it was reloaded.
package com.TI.tunnel

import com.TI.database.Profile

object Tunnel {
    @Volatile var running = false
        private set
    @Volatile var profile: Profile? = null
        private set
    @Volatile var reloads = 0
        private set

    fun start(profile: Profile?) {
        this.profile = profile
        running = true
    }

    fun reload(profile: Profile?) {
        this.profile = profile
        reloads++
    }

    fun stop() {
        running = false
    }
}
