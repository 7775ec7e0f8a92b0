/*
 * Writes level, speed limit and message together in one apply; only the level has a reader here,
 * and it reads 0 before any save.
 */
package com.TI.track

import android.content.Context

/**
 * Keeps the last risk answer of the traffic heartbeat in SharedPreferences.
 */
class CoreRiskStateStore(context: Context) {
    private val prefs = context.getSharedPreferences("core_risk_state", Context.MODE_PRIVATE)

    val riskLevel: Int
        get() = prefs.getInt("risk_level", 0)

    fun saveRiskState(riskLevel: Int, speedLimitKbps: Int, riskMessage: String?) {
        prefs.edit()
            .putInt("risk_level", riskLevel)
            .putInt("speed_limit_kbps", speedLimitKbps)
            .putString("risk_message", riskMessage)
            .apply()
    }
}
