/*
 * Immutable record of session, user and device identifiers, platform, network event and timestamp;
 * every property is private.
 */
package com.TI.UserManger.config

data class SessionPayload(
    private val sessionUuid: String,
    private val userUuid: String,
    private val deviceUuid: String,
    private val deviceFingerprint: String,
    private val platform: String,
    private val networkEvent: String,
    private val timestamp: Long
)
