/*
 * Reads the device's Widevine unique id through MediaDrm and writes each byte as two lowercase hex
 * digits, so bytes 0x0a and 0xff become "0aff".
 */
package com.TI.UserManger

import android.media.MediaDrm
import java.util.UUID

class JavaAndroidID {
    private val WIDEVINE_UUID = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)

    /**
     * The Widevine device id as hex text, or null when the device has no such DRM.
     */
    fun getWidevine(): String? {
        // Throwable is caught, so errors beyond an unsupported scheme also return null.
        return try {
            val drm = MediaDrm(WIDEVINE_UUID)
            val id = drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
            drm.close()
            id.joinToString("") { "%02x".format(it) }
        } catch (e: Throwable) {
            null
        }
    }

    companion object {
        private val instance = JavaAndroidID()
        fun getInstance(): JavaAndroidID {
            return instance
        }
    }
}
