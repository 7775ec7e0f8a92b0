// Stand-in for the Alipay payment SDK (a billing service, not rebuilt here). It shows no payment
// UI and answers unpaid (resultStatus 6001, cancelled by the user); only a test's own call to
// answerWith may set another answer.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(activity: Activity?) {

    /**
     * This returns at once and ignores orderInfo, whereas the real payV2 blocks until the payment
     * ends.
     */
    fun payV2(orderInfo: String?, showLoading: Boolean): MutableMap<String, String> {
        return mutableMapOf("resultStatus" to resultStatus, "result" to "", "memo" to "")
    }

    companion object {
        @Volatile private var resultStatus = "6001"

        fun answerWith(status: String) {
            resultStatus = status
        }
    }
}
