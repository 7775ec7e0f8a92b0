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
            val constants = Constants.getInstance()
            if (constants != null) {
                val typeDialog = constants.TYPE_DIALOG
                CheckUpdateTaskEx.getInstance()
                    ?.CheckUpdateTaskEx(context, typeDialog, true, nImgId)
            }
        } else {
            Log.e(Constants.getInstance()?.TAG, "The arg context is null")
        }
    }
}
