/*
 * Heartbeat request carrying session and device identifiers, rx/tx rates in kbps, cumulative KB
 * totals and a timestamp; platform defaults to "android".
 */
package com.TI.UserManger.config

data class TrafficHeartbeatRequest(
    private val uuid: String,
    val session: String,
    private val device_uuid: String,
    val platform: String = "android",
    val rx_kbps: Long,
    val tx_kbps: Long,
    val total_rx_kb: Long,
    val total_tx_kb: Long,
    val ts: Long
)
