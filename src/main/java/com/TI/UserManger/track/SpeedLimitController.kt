/*
 * Keeps the latest heartbeat speed limit, with negative values clamped to 0.
 */
package com.TI.UserManger.track

object SpeedLimitController {

    @Volatile
    private var speedLimitKbps: Int = 0

    fun updateLimit(kbps: Int) {
        speedLimitKbps = kbps.coerceAtLeast(0)
    }
}
