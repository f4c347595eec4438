/*
 * Parcelable marker for one itinerary step. Unlike the POI models, it writes and reads the id
 * before the coordinates, so the writer and the constructor must keep the same order.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

data class ItiStepPoi(
    val id: String,
    val coords: LatLngMtp,
    val title: String?,
    @DrawableRes val pictoId: Int,
    val isDepartureOrArrival: Boolean
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        LatLngMtp.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        coords.writeToParcel(parcel, flags)
        parcel.writeString(title)
        parcel.writeInt(pictoId)
        parcel.writeInt(if (isDepartureOrArrival) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItiStepPoi> {
        override fun createFromParcel(parcel: Parcel): ItiStepPoi {
            return ItiStepPoi(parcel)
        }

        override fun newArray(size: Int): Array<ItiStepPoi?> {
            return arrayOfNulls(size)
        }
    }
}
