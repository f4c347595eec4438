/*
 * Holds a restaurant point of interest as coordinates, two marker image values and an id, and
 * converts it to and from an Android Parcel. The coordinates are written first, and the other
 * fields follow in a fixed order.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable

data class RestaurantPoiNG(override val coords: LatLngMtp,
                           val selectedMarkerImage: Int,
                           val defaultMarkerImage: Int,
                           val poiId: String) : PoiNG {
    override fun describeContents(): Int = 0

    /**
     * The order of fields here must match the reads in createFromParcel exactly.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        coords.writeToParcel(out, flags)
        out.writeInt(selectedMarkerImage)
        out.writeInt(defaultMarkerImage)
        out.writeString(poiId)
    }

    companion object CREATOR : Parcelable.Creator<RestaurantPoiNG> {
        override fun createFromParcel(parcel: Parcel): RestaurantPoiNG {
            // Values are read in the same order writeToParcel wrote them.
            return RestaurantPoiNG(
                    LatLngMtp.CREATOR.createFromParcel(parcel),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<RestaurantPoiNG?> {
            return arrayOfNulls(size)
        }
    }
}
