/*
 * Returns a new map on every call with eleven Build values under fixed lowercase keys; SDK_INT is
 * the only one converted, from Int to its decimal text.
 */
package com.TI.UserManger.config

import android.os.Build

object DeviceInfo {
    fun getDeviceInfo(): Map<String, String> {
        return mapOf(
            "brand" to Build.BRAND,
            "model" to Build.MODEL,
            "device" to Build.DEVICE,
            "manufacturer" to Build.MANUFACTURER,
            "hardware" to Build.HARDWARE,
            "product" to Build.PRODUCT,
            "board" to Build.BOARD,
            "bootloader" to Build.BOOTLOADER,
            "fingerprint" to Build.FINGERPRINT,
            "android_version" to Build.VERSION.RELEASE,
            "sdk_int" to Build.VERSION.SDK_INT.toString()
        )
    }
}
