/*
 * Mutable, parcelable price entry with text fields for hours, title, current and old price and an
 * hour item, plus integer day and type. The Parcel constructor and writeToParcel must handle the
 * seven fields in the same order, five strings then two ints, or values land in the wrong fields.
 */
package com.TI.UserManger.config

import android.os.Parcel
import android.os.Parcelable

data class ShopPrice(
    var hours: String? = "",
    var title: String? = "",
    var price: String? = "",
    var houritem: String? = "",
    var oldprice: String? = "",
    var day: Int = 0,
    var type: Int = 0
) : Parcelable {

    /**
     * Reads in exactly the order writeToParcel writes; a string written as null comes back as
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(hours)
        parcel.writeString(title)
        parcel.writeString(price)
        parcel.writeString(houritem)
        parcel.writeString(oldprice)
        parcel.writeInt(day)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ShopPrice> {
        override fun createFromParcel(parcel: Parcel): ShopPrice = ShopPrice(parcel)
        override fun newArray(size: Int): Array<ShopPrice?> = arrayOfNulls(size)
    }
}
