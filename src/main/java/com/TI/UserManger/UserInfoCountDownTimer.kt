/*
 * Drives a countdown on the register, change-password or forget-password view, picking the view
 * from info.m_codeType on each callback. Each tick passes the remaining milliseconds on; finishing
 * cancels info.countDownTimer, tells the view to stop its timer and resets the type to
 * CODETP_NONE.
 */
package com.TI.UserManger

import android.os.CountDownTimer

import com.TI.widget.ChangePassWordView
import com.TI.widget.ForgetView
import com.TI.widget.RegisterView

class UserInfoCountDownTimer(private val info: UserInfo, millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {

        // Views are fetched as singletons every tick; a missing view or CODETP_NONE skips the
        // update.
        when (info.m_codeType) {
            CodeType.CODETP_RIGISTER -> {

                RegisterView.getInstance()?.UpdateCountDown(
                    millisUntilFinished
                )
            }

            CodeType.CODETP_CHANGE -> {
                ChangePassWordView.instance?.UpdateCountDown(
                    millisUntilFinished
                )
            }

            CodeType.CODETP_FORGET -> {
                ForgetView.getInstance()?.UpdateCountDown(
                    millisUntilFinished
                )
            }

            else -> {}
        }

    }

    override fun onFinish() {
        info.countDownTimer.cancel()

        when (info.m_codeType) {
            CodeType.CODETP_RIGISTER -> {
                RegisterView.getInstance()?.CancelTime()
            }

            CodeType.CODETP_CHANGE -> {
                ChangePassWordView.instance?.CancelTime()
            }

            CodeType.CODETP_FORGET -> {
                ForgetView.getInstance()?.CancelTime()
            }

            else -> {}
        }

        // Reset last, after dispatch, so the matching view still receives CancelTime.
        info.m_codeType = CodeType.CODETP_NONE
    }
}
