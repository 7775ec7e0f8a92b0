/*
 * Keeps one shared ServerConfig; GetUrl reads the system property on every call, so a value set at
 * runtime applies to the next request.
 */
package com.TI.UserManger.config

/**
 * Where the account server lives. The base URL ends in "/" and is read from the system property
 * "ti.server.url", which points at this machine unless set otherwise.
 */
class ServerConfig {
    fun GetUrl(): String {
        return System.getProperty("ti.server.url", "http://127.0.0.1:8080/")
    }

    companion object {
        private val instance = ServerConfig()
        fun getInstance(): ServerConfig {
            return instance
        }
    }
}
