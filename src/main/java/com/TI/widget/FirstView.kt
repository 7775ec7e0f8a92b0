/*
 * Connects the start screen's login and register buttons to panel changes in MainActivity and sets
 * their captions. InitView must run before InitTextShow. Otherwise the caption fields are still
 * null, and the safe calls leave the text unchanged.
 */
package com.TI.widget

import android.widget.Button
import android.widget.TextView

import com.TI.MainActivity
import com.TI.R
import com.TI.UserManger.UserInfo
import com.TI.UserManger.ViewType

class FirstView {
	companion object {
		var instance: FirstView = FirstView()
			private set
	}

	private var m_Login: Button? = null
	private var m_register: Button? = null
	private var m_Logintxt: TextView? = null
	private var m_registertxt: TextView? = null
	init {
		instance = this
	}
	fun InitView(view:MainActivity){
		m_register = view.findViewById(R.id.button_registe)
		m_Login = view.findViewById(R.id.button_login)
		m_Logintxt = view.findViewById(com.TI.R.id.textViewlogin)
		m_registertxt = view.findViewById(com.TI.R.id.textViewregiste)
		// Each listener calls ChangePanel on the activity passed to InitView, with the matching
		// ViewType.
		m_register?.setOnClickListener({ view.ChangePanel(ViewType.VIEWTYPE_REGISTER) })
		m_Login?.setOnClickListener({ view.ChangePanel(ViewType.VIEWTYPE_LOGIN) })
	}

	fun InitTextShow(){
		// For each caption, text from UserInfo under "login" or "register" is used when IsHaseTxt
		// reports it exists. Otherwise the bundled string resource is used.
		if(UserInfo.instance!!.IsHaseTxt("login")){
			m_Logintxt?.text = UserInfo.instance!!.GetTxt("login")
		}else{
			m_Logintxt?.setText(R.string.login)
		}
		if(UserInfo.instance!!.IsHaseTxt("register")){
			m_registertxt?.text  = UserInfo.instance!!.GetTxt("register")
		}else{
			m_registertxt?.setText(R.string.register)
		}
	}
}
