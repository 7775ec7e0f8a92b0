/*
 * Offers one shared AppUtils through the companion and reads this app's own versionCode, the older
 * int field of PackageInfo, hence the suppressed deprecation warning.
 */
package com.TI.UserManger.Update

import android.content.Context

class AppUtils {
    companion object {
        var instance: AppUtils? = AppUtils()
            private set
    }

    /**
     * The installed versionCode, or 0 when the context or the package is missing.
     */
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context?): Int {
        if (context == null) return 0
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            0
        }
    }
}
