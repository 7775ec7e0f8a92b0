/*
 * Parcelable heartbeat response with a status string, a risk level, a speed limit in kbps and a
 * message. status is private, so code outside the class cannot read it.
 */
package com.TI.UserManger.config

import android.os.Parcel
import android.os.Parcelable

data class TrafficHeartbeatData(
    private  val status: String? = "",
    val  risk_level: Int = 0,
    val  speed_limit_kbps: Int = 0,
    val  message: String? = ""
) : Parcelable {

    /**
     * Writes string, int, int, string; createFromParcel must read this same sequence or values
     * shift into other fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeInt(risk_level)
        parcel.writeInt(speed_limit_kbps)
        parcel.writeString(message)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TrafficHeartbeatData> {
        // Reads the fields in the order writeToParcel writes them
        override fun createFromParcel(parcel: Parcel): TrafficHeartbeatData = TrafficHeartbeatData(
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()
        )
        override fun newArray(size: Int): Array<TrafficHeartbeatData?> = arrayOfNulls(size)
    }
}
