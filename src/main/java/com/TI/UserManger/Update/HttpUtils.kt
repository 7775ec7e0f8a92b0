/*
 * Fetches a URL's body as text with a GET request through a shared instance; init makes every
 * newly built object the one getInstance returns.
 */
package com.TI.UserManger.Update

import android.util.Log

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

public class HttpUtils {
    companion object {
        private var instance: HttpUtils? = HttpUtils()

        fun getInstance(): HttpUtils? {
            return instance
        }
    }

    init {
        instance = this
    }

    /**
     * Returns the body, or null when any step throws; the error is only logged.
     */
    fun get(strUrl: String?): String? {
        var conn: HttpURLConnection? = null
        var `is`: InputStream? = null
        var br: BufferedReader? = null
        var result: String? = null
        try {
            val url = URL(strUrl)
            conn = url.openConnection() as HttpURLConnection
            conn!!.setRequestMethod("GET")
            `is` = conn!!.getInputStream()
            br = BufferedReader(InputStreamReader(`is`))
            val sb = StringBuilder()
            // readLine drops line terminators, so a body of several lines comes back joined with
            // no separators.
            var line: String?
            while (br.readLine().also { line = it } != null) {
                sb.append(line)
            }
            result = sb.toString()
        } catch (e: Exception) {
            Log.e(Constants.instance?.TAG, "http  error")
        } finally {
            try {
                br?.close()
            } catch (e: IOException) {
            }
            try {
                `is`?.close()
            } catch (e: IOException) {
            }
            conn?.disconnect()
        }
        return result
    }
}
