/*
 * Despite the class name, only Base64-encodes and decodes text, with no encryption.
 */
package com.TI.UserManger.Update

import android.util.Base64

class EncryptData {

    fun encrypt(str: String): String {
        return Base64.encodeToString(str.toByteArray(), Base64.NO_WRAP)
    }

    fun decrypt(str: String?): String {
        return String(Base64.decode(str, Base64.DEFAULT))
    }
}
