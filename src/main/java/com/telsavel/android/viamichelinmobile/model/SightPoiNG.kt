/*
 * Carries a sight point of interest with coordinates, selected and default marker images and an
 * id. Its companion creator packs it into an Android Parcel and rebuilds it, and the platform
 * looks the creator up by the name CREATOR.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable

data class SightPoiNG(override val coords: LatLngMtp,
                      val selectedMarkerImage: Int,
                      val defaultMarkerImage: Int,
                      val poiId: String) : PoiNG {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        coords.writeToParcel(out, flags)
        out.writeInt(selectedMarkerImage)
        out.writeInt(defaultMarkerImage)
        out.writeString(poiId)
    }

    companion object CREATOR : Parcelable.Creator<SightPoiNG> {
        override fun createFromParcel(parcel: Parcel): SightPoiNG {
            // Values must be read in the order writeToParcel wrote them, starting with the
            // coordinates.
            return SightPoiNG(
                    LatLngMtp.CREATOR.createFromParcel(parcel),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<SightPoiNG?> {
            return arrayOfNulls(size)
        }
    }
}
