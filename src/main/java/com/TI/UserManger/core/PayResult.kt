/*
 * Holds the three values of a payment callback map. InitData copies the matching keys into fields,
 * and toString joins them as text.
 */
package com.TI.UserManger.core

import android.text.TextUtils

//存储支付回调参数
class PayResult {
    var resultStatus: String? = null
        private set
    var result: String? = null
        private set
    private var memo: String? = null
    /**
     * A null map leaves all fields as they were. Keys other than the three named ones are ignored,
     * and a later call only overwrites the fields whose keys it contains.
     */
    fun InitData(map: Map<String?, String?>?) {
        if (map == null) {
            return
        }
        for (key in map.keys) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = map[key]
            } else if (TextUtils.equals(key, "result")) {
                result = map[key]
            } else if (TextUtils.equals(key, "memo")) {
                memo = map[key]
            }
        }
    }

    override fun toString(): String {
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }

    companion object {
        val instance = PayResult()
    }
}
