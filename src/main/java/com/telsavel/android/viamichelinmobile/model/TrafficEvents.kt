/*
 * Stores three integers, start, end and color, and writes them to a Parcel as three ints in that
 * order.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable

data class TrafficEvents(
        val start: Int,
        val end: Int,
        val color: Int): Parcelable{
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(start)
        out.writeInt(end)
        out.writeInt(color)
    }

    companion object CREATOR : Parcelable.Creator<TrafficEvents> {
        override fun createFromParcel(parcel: Parcel): TrafficEvents {
            // The reads must follow writeToParcel's order: swapping start and end here would
            // quietly exchange the two values.
            return TrafficEvents(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TrafficEvents?> {
            return arrayOfNulls(size)
        }
    }
}
