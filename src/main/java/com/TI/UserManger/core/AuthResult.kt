package com.TI.UserManger.core

import android.text.TextUtils

//存储授权回调参数
class AuthResult {
    private var resultStatus: String? = null
    private var result: String? = null
    private var resultCode: String? = null

    /**
     * result holds "key=value" pairs joined by '&'; result_code is taken from it. With
     * removeBrackets, a value wrapped in quotes loses them.
     */
    fun InitData(map: Map<String?, String?>?, removeBrackets: Boolean) {
        if (map == null) {
            return
        }
        for (key in map.keys) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = map[key]
            } else if (TextUtils.equals(key, "result")) {
                result = map[key]
            }
        }
        for (pair in result.orEmpty().split("&")) {
            if (pair.startsWith("result_code=")) {
                val value = pair.substringAfter("=")
                resultCode = if (removeBrackets) value.removeSurrounding("\"") else value
            }
        }
    }

    fun getResultStatus(): String? {
        return resultStatus
    }

    fun getResultCode(): String? {
        return resultCode
    }

    companion object {
        private val instance = AuthResult()
        fun getInstance(): AuthResult {
            return instance
        }
    }
}
