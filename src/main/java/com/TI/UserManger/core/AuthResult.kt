/*
 * Parses an authorization callback: PayResult keeps the raw map, and InitData takes result_code
 * out of its result text. One shared instance holds the last parse, and resultCode keeps an
 * earlier value when a new result has no result_code pair.
 */
package com.TI.UserManger.core

//存储授权回调参数
class AuthResult {
    private val payload = PayResult()
    private var resultCode: String? = null

    /**
     * The callback map has the same keys as a payment's (read by PayResult); its result holds
     * "key=value" pairs joined by '&', result_code among them. With removeBrackets, a value
     * wrapped in quotes loses them.
     */
    fun InitData(map: Map<String?, String?>?, removeBrackets: Boolean) {
        payload.InitData(map)
        for (pair in payload.result.orEmpty().split("&")) {
            if (pair.startsWith("result_code=")) {
                // substringAfter splits at the first '=', so a value holding '=' stays whole;
                // result_code="200" gives 200 with removeBrackets and "200" in quotes without. A
                // later result_code pair overwrites an earlier one.
                val value = pair.substringAfter("=")
                resultCode = if (removeBrackets) value.removeSurrounding("\"") else value
            }
        }
    }

    fun getResultStatus(): String? {
        return payload.resultStatus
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
