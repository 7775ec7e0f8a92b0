/*
 * Computes download and upload rates in kilobytes per second from device-wide traffic counters by
 * diffing against the previous snapshot() call; the first call only records a baseline and reports
 * zero rates.
 */
package com.TI.UserManger

import android.net.TrafficStats
import android.os.SystemClock

class NetworkSpeedMonitor {
    private var lastTimeMs = 0L
    private var lastRxBytes = 0L
    private var lastTxBytes = 0L

    fun snapshot(): SpeedSnapshot {
        val now = SystemClock.elapsedRealtime()
        val rxBytes = TrafficStats.getTotalRxBytes()
        val txBytes = TrafficStats.getTotalTxBytes()

        if (lastTimeMs == 0L) {
            lastTimeMs = now
            lastRxBytes = rxBytes
            lastTxBytes = txBytes
            return SpeedSnapshot(
                rxKbps = 0,
                txKbps = 0,
                totalRxKb = rxBytes / 1024,
                totalTxKb = txBytes / 1024,
            )
        }

        // Elapsed time is floored at 1 ms to avoid division by zero; e.g. 512000 more bytes over
        // 2500 ms gives 500 KB / 2.5 s = 200.
        val deltaSeconds = ((now - lastTimeMs).coerceAtLeast(1)) / 1000.0
        val rxKbps = (((rxBytes - lastRxBytes) / 1024) / deltaSeconds).toLong()
        val txKbps = (((txBytes - lastTxBytes) / 1024) / deltaSeconds).toLong()

        lastTimeMs = now
        lastRxBytes = rxBytes
        lastTxBytes = txBytes

        // Negative rates, which a drop in the counters would produce, are clamped to zero.
        return SpeedSnapshot(
            rxKbps = rxKbps.coerceAtLeast(0),
            txKbps = txKbps.coerceAtLeast(0),
            totalRxKb = rxBytes / 1024,
            totalTxKb = txBytes / 1024,
        )
    }
}
