/*
 * Makes UserInfo's main activity save its local text and then refresh the UI text; both references
 * must be non-null or the call throws.
 */
package com.TI.UserManger

class CheckTxtResourceUpdate {
    private var info: UserInfo? = null

    constructor(instance: UserInfo) {
        info = instance
    }

    fun update() {
        info!!.m_MainActivity!!.SaveLoacalTxt()
        info!!.m_MainActivity!!.UpdateUIText()
    }
}
