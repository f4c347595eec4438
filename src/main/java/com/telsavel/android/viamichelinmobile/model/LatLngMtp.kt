package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A map position in degrees. The POI classes write it inline through writeToParcel and read it
 * back through CREATOR, so both sides keep latitude before longitude.
 */
data class LatLngMtp(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LatLngMtp> {
        override fun createFromParcel(parcel: Parcel): LatLngMtp {
            return LatLngMtp(parcel)
        }

        override fun newArray(size: Int): Array<LatLngMtp?> {
            return arrayOfNulls(size)
        }
    }
}
