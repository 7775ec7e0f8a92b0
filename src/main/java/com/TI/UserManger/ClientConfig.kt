/*
 * Holds fixed input-length bounds of 6 and 100 and a character check, shared through a
 * companion-held instance that each newly constructed ClientConfig replaces.
 */
package com.TI.UserManger

class ClientConfig {

    private val _nRegisterMin = 6
    private val _nRegisterMax = 100

    fun GetIntputMin(): Int {
        return _nRegisterMin
    }

    fun GetInputMax(): Int {
        return _nRegisterMax
    }

    /**
     * Returns true when value contains at least one letter or at least one digit; empty or
     * symbol-only strings give false.
     */
    fun isLetterDigit(value: String): Boolean {
        var nHasDigit = false
        var nHasLetter = false
        for (s in value) {
            if (s.isDigit()) {
                nHasDigit = true
            }

            if (s.isLetter()) {
                nHasLetter = true
            }
        }

        if (nHasDigit || nHasLetter) {
            return true
        }

        return false
    }

    init {
        instance = this
    }

    companion object {
        // 声明一个私有静态成员变量instance
        private var instance: ClientConfig = ClientConfig()

        // 声明一个公有静态方法getInstance()，返回静态成员变量instance
        fun getInstance(): ClientConfig {
            return instance
        }
    }
}
