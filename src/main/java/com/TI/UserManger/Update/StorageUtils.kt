/*
 * Returns the app's cache directory from the context, logging a warning and returning null when
 * the context reports none; init makes the latest built object the one getInstance returns.
 */
package com.TI.UserManger.Update

import android.content.Context
import android.util.Log

import java.io.File

public class StorageUtils {
    companion object {
        private var instance: StorageUtils? = StorageUtils()

        fun getInstance(): StorageUtils? {
            return instance
        }
    }
    init {
        instance = this
    }

    fun getCacheDirectory(context: Context): File? {
        val appCacheDir: File? = context.cacheDir
        if (appCacheDir == null) {
            Log.w(
                "StorageUtils",
                "Can't define system cache directory! The app should be re-installed."
            )
        }
        return appCacheDir
    }
}
