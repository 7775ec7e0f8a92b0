// Stand-in for the Alipay sign-in SDK (a sign-in service, not rebuilt here). It opens nothing and
// calls back without success; only a test's own call to answerWith may set a successful answer
// (result_code SUCCESS with an auth code).
package com.alipay.sdk.app

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper

class OpenAuthTask(activity: Activity?) {

    enum class BizType { AccountAuth }

    fun interface Callback {
        fun onResult(resultCode: Int, memo: String?, bundle: Bundle?)
    }

    /**
     * All arguments but callback are ignored here, while the real task hands them on to Alipay.
     */
    fun execute(appId: String, bizType: BizType, params: Map<String, String>, callback: Callback, isShowLoading: Boolean) {
        val answer = Bundle().apply { putString("result_code", resultCode); putString("auth_code", authCode) }
        val code = if (resultCode == "SUCCESS") OK else NOT_INSTALLED
        Handler(Looper.getMainLooper()).post { callback.onResult(code, resultCode, answer) }
    }

    companion object {
        const val OK = 9000
        const val NOT_INSTALLED = 4001
        @Volatile private var resultCode = "FAILED"
        @Volatile private var authCode: String? = null

        fun answerWith(resultCode: String, authCode: String?) {
            this.resultCode = resultCode
            this.authCode = authCode
        }
    }
}
