/*
 * Sets two flags per analyze call, from Build strings and from whether any listed su file exists;
 * Result only stores them, so the possible scores are 0, 40, 50 and 90.
 */
package com.TI.UserManger.config

import android.os.Build
import java.io.File

/**
 * Scores the device from Build and the file system: an emulator adds 50, root adds 40.
 */
object DeviceRiskAnalyzer {
    class Result(private val emulator: Boolean, private val root: Boolean) {
        fun isEmulator(): Boolean = emulator
        fun isRoot(): Boolean = root
        fun getScore(): Int = (if (emulator) 50 else 0) + (if (root) 40 else 0)
    }

    private val suPaths = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su")

    fun analyze(): Result {
        // Any single match marks an emulator, and "sdk" matches anywhere inside MODEL or PRODUCT.
        val emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("sdk")
                || Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu" || Build.PRODUCT.contains("sdk")
        // TAGS may be null; the == true comparison turns that case into false.
        val root = Build.TAGS?.contains("test-keys") == true || suPaths.any { File(it).exists() }
        return Result(emulator, root)
    }
}
