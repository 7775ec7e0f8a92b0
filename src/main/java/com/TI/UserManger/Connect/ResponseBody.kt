/*
 * Holds the six string fields of a server reply and fills them from a JSON object's text. It maps
 * the reply's code string to a ServerMsgMsg value. It is Parcelable so it can be passed between
 * Android components; the constructor and writeToParcel must keep the same field order for this to
 * work. Equality, hashing and toString all cover the same six fields.
 */
package com.TI.UserManger.Connect

import android.os.Parcel
import android.os.Parcelable
import com.TI.UserManger.Message.ServerMsgMsg
import org.json.JSONException
import org.json.JSONObject

/**
 * All fields default to "" but are nullable, because Parcel.readString can return null.
 */
class ResponseBody(var data: String? = "",
                   private var code: String? = "" ,
                   private var day: String? = "",
                   private var cer: String? = "",
                   var name: String? = "",
                   private var id: String? = "") : Parcelable {

    /**
     * Reads in the order writeToParcel writes: data, code, day, cer, name, id. Changing either
     * order on its own would shift values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * If a field is added, it must be written here and read in the secondary constructor at the
     * same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(data)
        parcel.writeString(code)
        parcel.writeString(day)
        parcel.writeString(cer)
        parcel.writeString(name)
        parcel.writeString(id)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Matches the code text exactly and is case-sensitive. Null, lowercase or unknown codes, such
     * as "server_msg_msg_succ", all give SERVER_MSG_MSG_FAIL. Both "SERVER_MSG_MSG_UNBINDSELF" and
     * "SERVER_MSG_MSG_HOT_SUCC" give SERVER_MSG_MSG_UNBINDSELF.
     */
    fun GetMsgCode(): ServerMsgMsg {
        return when (getCodeT()) {
            "SERVER_MSG_MSG_SUCC" -> {
                ServerMsgMsg.SERVER_MSG_MSG_SUCC
            }
            "SERVER_MSG_MSG_ReceiveEnjoy_SUCC" -> {
                ServerMsgMsg.SERVER_MSG_MSG_ReceiveEnjoy_SUCC
            }
            "SERVER_MSG_MSG_NOSAME" -> ServerMsgMsg.SERVER_MSG_MSG_NOSAME
            "SERVER_MSG_MSG_NOUSER" -> ServerMsgMsg.SERVER_MSG_MSG_NOUSER
            "SERVER_MSG_MSG_WRONGPASS" -> ServerMsgMsg.SERVER_MSG_MSG_WRONGPASS
            "SERVER_MSG_MSG_NODEVICE" -> ServerMsgMsg.SERVER_MSG_MSG_NODEVICE
            "SERVER_MSG_MSG_USER" -> ServerMsgMsg.SERVER_MSG_MSG_USER
            "SERVER_MSG_MSG_SWITCHCHANNEL" -> ServerMsgMsg.SERVER_MSG_MSG_SWITCHCHANNEL
            "SERVER_MSG_MSG_SWITCHFAIL" -> ServerMsgMsg.SERVER_MSG_MSG_SWITCHFAIL
            "SERVER_MSG_MSG_LOGINRE" -> ServerMsgMsg.SERVER_MSG_MSG_LOGINRE
            "SERVER_MSG_MSG_UNBINDSELF" -> ServerMsgMsg.SERVER_MSG_MSG_UNBINDSELF
            "SERVER_MSG_MSG_DAY" -> ServerMsgMsg.SERVER_MSG_MSG_DAY
            "SERVER_MSG_MSG_TOOLONG" -> ServerMsgMsg.SERVER_MSG_MSG_TOOLONG
            "SERVER_MSG_OTHER_ACCOUNT" -> ServerMsgMsg.SERVER_MSG_OTHER_ACCOUNT
            "SERVER_MSG_ABUSIVE_BEHAVIOR" -> ServerMsgMsg.SERVER_MSG_ABUSIVE_BEHAVIOR
            "SERVER_MSG_ABUSIVE_BEHAVIOR2" -> ServerMsgMsg.SERVER_MSG_ABUSIVE_BEHAVIOR2
            "SERVER_MSG_ERRORNULL" -> ServerMsgMsg.SERVER_MSG_ERRORNULL
            "SERVER_MSG_MSG_HOT_SUCC" -> ServerMsgMsg.SERVER_MSG_MSG_UNBINDSELF
            "SERVER_MSG_PASS_EMPTY" -> ServerMsgMsg.SERVER_MSG_PASS_EMPTY
            "SERVER_MSG_Verification_code_error" -> ServerMsgMsg.SERVER_MSG_Verification_code_error
            "SERVER_MSG_EMAILBACK" -> ServerMsgMsg.SERVER_MSG_EMAILBACK
            "SERVER_MSG_Verification_code_timeout" -> ServerMsgMsg.SERVER_MSG_Verification_code_timeout
            "SERVER_MSG_Verification_code_refresh" -> ServerMsgMsg.SERVER_MSG_Verification_code_refresh
            "SERVER_MSG_Logged_in_on_another_device" -> ServerMsgMsg.SERVER_MSG_Logged_in_on_another_device
            "SERVER_MSG_R_FAIL" -> ServerMsgMsg.SERVER_MSG_R_FAIL
            "SERVER_MSG_R_Duplicate_NAME" -> ServerMsgMsg.SERVER_MSG_R_Duplicate_NAME
            "SERVER_MSG_SAMEASOLD" -> ServerMsgMsg.SERVER_MSG_SAMEASOLD
            "ServerMsg_DEVICE_FULL" -> ServerMsgMsg.ServerMsg_DEVICE_FULL
            "ServerMsg_CODEINVALID" -> ServerMsgMsg.ServerMsg_CODEINVALID
            "ServerMsg_CODEUSED" -> ServerMsgMsg.ServerMsg_CODEUSED
            "ServerMsg_CODENOEXIT" -> ServerMsgMsg.ServerMsg_CODENOEXIT
            "ServerMsg_CODETIMEOUT" -> ServerMsgMsg.ServerMsg_CODETIMEOUT
            "ServerMsg_CODENOTACTIVE" -> ServerMsgMsg.ServerMsg_CODENOTACTIVE
            else -> ServerMsgMsg.SERVER_MSG_MSG_FAIL
        }
    }
    fun getIDT(): String? {
        return id
    }

    fun getcer(): String? {
        return cer
    }

    fun getNameT(): String? {
        return name
    }

    fun getCodeT(): String? {
        return code
    }

    fun getDataT(): String? {
        return data
    }

    /**
     * Text that is not a JSON object throws at construction, before any field changes. A missing
     * key throws at its getString. Fields assigned earlier in the order code, data, name, id, day,
     * cer then keep their new values, while later ones keep their old values.
     */
    @Throws(JSONException::class)
    fun Parsingdata( value: String){
        val stringJsonData =  JSONObject(value)
        code = stringJsonData.getString("code")
        data = stringJsonData.getString("data")
        name = stringJsonData.getString("name")
        id = stringJsonData.getString("id")
        day = stringJsonData.getString("day")
        cer = stringJsonData.getString("cer")
    }

    fun GetDayT(): String? {
        return day
    }


    /**
     * data and name are public vars, so changing them after an instance is stored in a hash-based
     * collection changes its hash, and lookups for it fail.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResponseBody) return false
        if (data != other.data) return false
        if (code != other.code) return false
        if (day != other.day) return false
        if (cer != other.cer) return false
        if (name != other.name) return false
        if (id != other.id) return false
        return true
    }

    /**
     * Combines the fields in declaration order with factor 31, and counts a null field as 0.
     */
    override fun hashCode(): Int {
        var result = data?.hashCode() ?: 0
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + (day?.hashCode() ?: 0)
        result = 31 * result + (cer?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ResponseBody(data=$data, code=$code, day=$day, cer=$cer, name=$name, id=$id)"
    }

    /**
     * Named CREATOR so the Kotlin compiler exposes it as the static CREATOR field that the
     * Parcelable framework looks up.
     */
    companion object CREATOR : Parcelable.Creator<ResponseBody> {
        override fun createFromParcel(parcel: Parcel): ResponseBody {
            return ResponseBody(parcel)
        }

        /**
         * Returns an empty slot array that the framework fills in, not ready-made instances.
         */
        override fun newArray(size: Int): Array<ResponseBody?> {
            return arrayOfNulls(size)
        }
    }

}
