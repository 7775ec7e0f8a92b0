/*
 * Rates per second and running totals, all in kilobytes.
 */
package com.TI.UserManger

data class SpeedSnapshot(
    val rxKbps: Long,
    val txKbps: Long,
    val totalRxKb: Long,
    val totalTxKb: Long,
)
