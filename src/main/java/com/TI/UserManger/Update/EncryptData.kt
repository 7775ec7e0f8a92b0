package com.TI.UserManger.Update

import android.util.Base64

class EncryptData {

    fun decrypt(str: String?): String {
        var result = String(Base64.decode(str, Base64.DEFAULT))
        return result
    }
}
