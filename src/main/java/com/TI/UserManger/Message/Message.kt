/*
 * Turns a ClientMSG request kind into a full endpoint URL by appending a fixed path to a base URL.
 * The base URL is read from ServerConfig once, when a Message is built. Callers reach the shared
 * instance through getInstance, and each construction replaces that instance.
 */
package com.TI.UserManger.Message

import com.TI.UserManger.config.ServerConfig

class Message {





    /**
     * Fixed at construction. A later change to the URL in ServerConfig is not seen until a new
     * Message is built. If ServerConfig.getInstance() returns null, the safe call yields null and
     * toString() turns this into the text "null".
     */
    private var strUrl = ""
    init {
        strUrl = ServerConfig.getInstance()?.GetUrl().toString()
        // Every construction overwrites the companion's instance, so getInstance returns the most
        // recently built Message.
        instance= this
    }

    /**
     * Concatenates strUrl with the path for the given kind. For example, with base "B/",
     * ClientMSG_MSG_VIP gives "B/server-Zoon". A null argument or any constant not listed returns
     * the literal "nothing", which is not a URL.
     */
    fun GetMSG(msg: ClientMSG?): String {

        return when (msg) {

            // Shares the "sign-In" path with ClientMSG_MSG_LOGIN_IN, so both kinds hit the same
            // endpoint.
            ClientMSG.ClientMSG_MSG_GET_SERVER_DATA -> strUrl + "sign-In"
            ClientMSG.ClientMSG_MSG_LOGIN_IN -> strUrl + "sign-In"
            ClientMSG.ClientMSG_MSG_SIGN_UP -> strUrl + "sign-Up"
            ClientMSG.ClientMSG_MSG_VIP -> strUrl + "server-Zoon"
            ClientMSG.ClientMSG_MSG_LOGIN_OUT -> strUrl + "login-out"
            ClientMSG.ClientMSG_MSG_LOGIN_IN_ACTIVATION -> strUrl + "activation-Code"
            ClientMSG.ClientMSG_MSG_ChangeChannel -> strUrl + "change-Channel"

            ClientMSG.CLIENT_MSG_USERUUID -> strUrl + "request-User"
            ClientMSG.CLIENT_MSG_USERDAY -> strUrl + "request-Day"
            ClientMSG.CLIENT_MSG_UNBIND -> strUrl + "un-Bind"
            ClientMSG.CLIENT_MSG_SENDENJOYGAMES -> strUrl + "enjoy-Game"
            ClientMSG.CLIENT_MSG_ORDER_REQ -> strUrl + "req-Order"
            ClientMSG.CLIENT_MSG_ORDER_CHECK -> strUrl + "order-Query"
            ClientMSG.CLIENT_MSG_CHANGEPASSWORD -> strUrl + "change-Word"
            ClientMSG.CLIENT_MSG_QUIT -> strUrl + "logout-out"
            ClientMSG.CLIENT_MSG_VERIFICATION -> strUrl + "verification-code"
            ClientMSG.CLIENT_MSG_RESETPASSWORD -> strUrl + "reset-password"
            ClientMSG.CLIENT_MSG_CHECKEMAIL -> strUrl + "check-email"
            ClientMSG.CLIENT_MSG_STARTCONNECT -> strUrl + "start-connect"
            ClientMSG.CLIENT_MSG_CD_CODE -> strUrl + "cd-code"
            ClientMSG.CLIENT_MSG_ds_USERUUID -> strUrl + "ds-request"
            ClientMSG.CLIENT_MSG_ALILOGIN -> strUrl + "ali-login"//阿里登陆
            ClientMSG.CLIENT_MSG_FIRSTCHRAGE -> strUrl + "ds-firstcharge"
            ClientMSG.CLIENT_MSG_TEST -> strUrl + "ds-alucard"
            ClientMSG.CLIENT_MSG_VERIFICATIONAGINE -> strUrl + "verification-agine"
            ClientMSG.CLIENT_MSG_UPDEV -> strUrl + "upser-devi"
            ClientMSG.CLIENT_MSG_UPTRACIK -> strUrl + "upser-tracik"
            else -> "nothing"
        }
    }
    companion object {
        /**
         * Built when the companion is first initialized. The init block then stores this same
         * object again.
         */
        private var instance = Message()
        fun getInstance():Message {
            return instance
        }
    }
}
