/*
 * Mutable, parcelable pair of an id and a text, both nullable and defaulting to empty strings.
 * writeToParcel writes id then text, and the Parcel constructor reads them back in that order.
 */
package com.TI.UserManger.config

import android.os.Parcel
import android.os.Parcelable

data class TxtItemConfig(
        var id: String? = "",
        var text: String? = ""
) : Parcelable {

    // Parcelable support
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(text)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TxtItemConfig> {
        override fun createFromParcel(parcel: Parcel): TxtItemConfig = TxtItemConfig(parcel)
        override fun newArray(size: Int): Array<TxtItemConfig?> = arrayOfNulls(size)
    }
}
