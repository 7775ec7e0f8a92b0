/*
 * Sends a traffic heartbeat for one session in a loop on an IO coroutine. Each pass reports a
 * speed snapshot, saves the returned risk state and speed limit, then waits for a time set by the
 * stored risk level.
 */
package com.TI.UserManger.track

import android.content.Context

import com.TI.UserManger.NetworkSpeedMonitor
import com.TI.UserManger.UserInfo
import com.TI.UserManger.config.TrafficHeartbeatRequest
import com.TI.track.CoreRiskStateStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HeartbeatManager(
    private val context: Context,
    private val uuid: String,
    private val session: String,
    private val deviceUuid: String
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val speedMonitor = NetworkSpeedMonitor()
    private val riskStore = CoreRiskStateStore(context)

    private var running = false

    fun start() {
        if (running) return
        running = true

        scope.launch {
            while (running) {
            // A failed heartbeat is only printed, so the loop keeps running. The delay then uses
            // the last saved risk level.
            try {
                sendHeartbeat()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val level = riskStore.riskLevel
            // Level 1 waits 15 s and level 2 waits 30 s. Any other value, including 0, waits 60 s.
            val interval = when (level) {
                1 -> 15_000L
                2 -> 30_000L
                else -> 60_000L
            }
            delay(interval)
            }
        }
    }

    /**
     * After this the scope is cancelled, so a later start sets running but its launch does not
     * run.
     */
    fun stop() {
        running = false
        scope.cancel()
    }

    private suspend fun sendHeartbeat() {
        val speed = speedMonitor.snapshot()
        val request = TrafficHeartbeatRequest(
            uuid = uuid,
            session = session,
            device_uuid = deviceUuid,
            tx_kbps = speed.txKbps,
            rx_kbps = speed.rxKbps,
            total_tx_kb = speed.totalTxKb,
            total_rx_kb = speed.totalRxKb,
            ts = System.currentTimeMillis() / 1000
        )

        val result = UserInfo.instance.SendTrakict(request)

        // The state is saved before the next delay is picked, so this reply's level sets the wait.
        riskStore.saveRiskState(
            riskLevel = result.risk_level,
            speedLimitKbps = result.speed_limit_kbps,
            riskMessage = result.message
        )

        SpeedLimitController.updateLimit(result.speed_limit_kbps)
    }
}
