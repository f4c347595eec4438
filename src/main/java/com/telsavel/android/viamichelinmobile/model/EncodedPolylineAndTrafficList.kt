/*
 * Bundles an encoded polyline string with its traffic events and carries both through a Parcel.
 * Reading must follow the write order: first the string, then the count, then each event.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable

data class EncodedPolylineAndTrafficList(
    var encodedPolyline: String,
    val trafficEvents: List<TrafficEvents>

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(encodedPolyline)
        // The count is written before the events so that createFromParcel knows how many
        // TrafficEvents to read back. An empty list writes 0 and reads back as an empty list.
        parcel.writeInt(trafficEvents.size)
        trafficEvents.forEach { it.writeToParcel(parcel, flags) }
    }

    companion object CREATOR : Parcelable.Creator<EncodedPolylineAndTrafficList> {
        override fun createFromParcel(parcel: Parcel): EncodedPolylineAndTrafficList {
            return EncodedPolylineAndTrafficList(parcel.readString()!!,
                mutableListOf<TrafficEvents>().apply {
                    // repeat runs once per counted event, and each read takes that event's data
                    // from the Parcel in order.
                    repeat(parcel.readInt()) {
                        this.add(TrafficEvents.CREATOR.createFromParcel(parcel))
                    }
                })
        }

        override fun newArray(size: Int): Array<EncodedPolylineAndTrafficList?> {
            return arrayOfNulls(size)
        }
    }
}
