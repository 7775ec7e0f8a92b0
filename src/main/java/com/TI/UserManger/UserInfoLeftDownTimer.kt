/*
 * Decrements info.m_nLeftDay once per one-second tick and shows ConverttoDays() on the main
 * activity each tick.
 */
package com.TI.UserManger

import android.os.CountDownTimer

import com.TI.Core

class UserInfoLeftDownTimer(private val info: UserInfo, m_nLeftMill: Long) :
    CountDownTimer(m_nLeftMill, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        info.m_nLeftDay--

        if (info.m_nLeftDay <= 0) {
            // At zero or below, stops this timer, the service and the connect timer; the UI still
            // updates on that tick.
            info.leftDownTimer.cancel()
            Core.stopService()
            info.StopConnectTimer()
        }

        if (info.m_MainActivity != null) {
            info.m_MainActivity?.UpdateLeftTime(info.ConverttoDays())
        }
    }

    override fun onFinish() {
    }
}
