/*
 * Starts an update check in dialog mode: with a non-null context it passes TYPE_DIALOG, true and
 * the image id to CheckUpdateTaskEx, and does nothing if Constants or that task has no instance; a
 * null context is only logged.
 */
package com.TI.UserManger.Update

import android.content.Context
import android.util.Log

public class UpdateCheckerEx {
    companion object {
        private var instance : UpdateCheckerEx? = UpdateCheckerEx()

        fun getInstance(): UpdateCheckerEx? {
            return instance
        }
    }
    init {
        instance = this
    }
    fun checkForDialog(context: Context?, nImgId: Int) {
        if (null != context) {
            val constants = Constants.instance
            if (constants != null) {
                val typeDialog = constants.TYPE_DIALOG
                CheckUpdateTaskEx.instance
                    ?.CheckUpdateTaskEx(context, typeDialog, true, nImgId)
            }
        } else {
            Log.e(Constants.instance?.TAG, "The arg context is null")
        }
    }
}
