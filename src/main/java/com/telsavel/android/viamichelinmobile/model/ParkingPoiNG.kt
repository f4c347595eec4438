/*
 * Moves a parking point of interest to and from an Android Parcel. writeToParcel writes the
 * coordinates, two Int marker images and the id in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable

data class ParkingPoiNG(override val coords: LatLngMtp,
                        val selectedMarkerImage: Int,
                        val defaultMarkerImage: Int,
                        val poiId: String):

    Parcelable, PoiNG {

    /**
     * Reads fields in exactly the order writeToParcel writes them; LatLngMtp's own creator
     * consumes the coordinates first, and a null poiId read from the Parcel throws.
     */
    constructor(parcel: Parcel) : this(
        LatLngMtp.CREATOR.createFromParcel(parcel),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        coords.writeToParcel(parcel, flags)
        parcel.writeInt(selectedMarkerImage)
        parcel.writeInt(defaultMarkerImage)
        parcel.writeString(poiId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParkingPoiNG> {
        override fun createFromParcel(parcel: Parcel): ParkingPoiNG {
            return ParkingPoiNG(parcel)
        }

        override fun newArray(size: Int): Array<ParkingPoiNG?> {
            return arrayOfNulls(size)
        }
    }

}
