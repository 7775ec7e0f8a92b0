/*
 * Turns default-network callbacks into one delayed session report. After start() registers the
 * callback, the first event posts a report to the main thread two seconds later; events during
 * that wait are dropped, so the first event's reason is sent. The session is read when the post
 * runs, and a null session sends nothing.
 */
package com.TI.UserManger

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper

import com.TI.UserManger.config.SessionPayload

class NetworkChangeReporter(
    context: Context,
    private val sessionProvider: () -> SessionPayload?,
    private val reporter: (SessionPayload) -> Unit,
) {
    private val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set from connectivity callbacks and cleared on the main thread, hence volatile.
     */
    @Volatile private var pendingReport = false

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            scheduleReport("available")
        }

        override fun onLost(network: Network) {
            scheduleReport("lost")
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            scheduleReport("capabilities_changed")
        }
    }

    fun start() {
        cm.registerDefaultNetworkCallback(callback)
    }

    private fun scheduleReport(reason: String) {
        if (pendingReport) {
            return
        }
        pendingReport = true
        mainHandler.postDelayed({
            pendingReport = false
            sessionProvider()?.copy(networkEvent = reason)?.let(reporter)
        }, 2000)
    }
}
