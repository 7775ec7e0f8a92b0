/*
 * Mutable, parcelable user record holding a numeric ID, activation code, password, user name and
 * email, all private and reached through paired Get and Set methods. writeToParcel writes the int
 * ID and then four strings, and the Parcel constructor reads them in that same order, so the two
 * must change together.
 */
package com.TI.UserManger.config

import android.os.Parcel
import android.os.Parcelable

data class UserClient(
        private var m_nUserID: Int = 0,
        private var m_strActivationCode: String? = "",
        private var m_UserPassword: String? = "",
        private var m_UserName: String? = "",
        private var m_email: String? = ""
) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(m_nUserID)
        parcel.writeString(m_strActivationCode)
        parcel.writeString(m_UserPassword)
        parcel.writeString(m_UserName)
        parcel.writeString(m_email)
    }

    fun SetID(id: Int) {
        this.m_nUserID = id
    }

    fun GetID(): Int {
        return m_nUserID
    }

    fun SetName(name: String) {
        this.m_UserName = name
    }

    /**
     * Returns String? because the field can hold null from the constructor or a Parcel, even
     * though SetName takes only non-null values.
     */
    fun GetName(): String? {
        return m_UserName
    }

    fun SetCode(code: String) {
        this.m_strActivationCode = code
    }

    fun GetCode(): String? {
        return m_strActivationCode
    }

    fun SetPassword(pass: String) {
        this.m_UserPassword = pass
    }

    fun GetPassword(): String? {
        return m_UserPassword
    }

    fun GetEmail(): String? {
        return m_email
    }

    fun SetEmail(value: String) {
        this.m_email = value
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UserClient> {
        override fun createFromParcel(parcel: Parcel): UserClient = UserClient(parcel)
        override fun newArray(size: Int): Array<UserClient?> = arrayOfNulls(size)
    }
}
