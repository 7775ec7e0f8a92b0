/*
 * Binds MainActivity's message panel. InitView finds the two buttons and the message text, OK asks
 * UserInfo to quit the account, Cancel calls CancelQuit, and ShowMessage sets the prompt from a
 * string resource id.
 */
package com.TI.widget

import android.widget.Button
import android.widget.TextView
import com.TI.MainActivity
import com.TI.R
import com.TI.UserManger.UserInfo

class MessageView {
    private var m_btok: Button? = null
    private var m_btcancel: Button? = null
    private  var m_message: TextView? = null;
    private var mview: MainActivity? = null;

    init {
        instance = this
    }

    fun InitView(view: MainActivity) {
        mview = view;
        m_btok = view.findViewById(R.id.buttonok) as Button?
        m_btcancel = view.findViewById(R.id.buttoncancel) as Button?
        m_message = view.findViewById(R.id.textmessage) as TextView?;
        // Throws if the layout lacks buttonok or buttoncancel, whereas a missing message view is
        // tolerated by the safe call in ShowMessage.
        m_btok!!.setOnClickListener {
            OK_Click()
        }
        m_btcancel!!.setOnClickListener {
            Cancel_Click()
        }
    }

    fun ShowMessage(iId: Int) {
        m_message?.setText(iId);
    }

    fun OK_Click() {
        UserInfo.getInstance().QuitAccount();
    }

    fun Cancel_Click() {
        UserInfo.getInstance().CancelQuit();
    }

    fun InitTextShow() {

    }

    companion object {
        var instance = MessageView()
            private set
    }

}
