/*
 * Carries a hotel point of interest across Android parcels. It follows the same rule as the gas
 * station model: fields are written and read in one order, which is coordinates, minimum price,
 * currency, two marker drawable ids, then id.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

data class HotelPoiNG(
    override val coords: LatLngMtp,
    val priceMin: Double?,
    val currency: String,
    @DrawableRes val selectedMarkerImage: Int,
    @DrawableRes val defaultMarkerImage: Int,
    val poiId: String
) : PoiNG, Parcelable {

    constructor(parcel: Parcel) : this(
        LatLngMtp.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!

    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        coords.writeToParcel(parcel, flags)
        if (priceMin == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(priceMin)
        }
        parcel.writeString(currency)
        parcel.writeInt(selectedMarkerImage)
        parcel.writeInt(defaultMarkerImage)
        parcel.writeString(poiId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HotelPoiNG> {
        override fun createFromParcel(parcel: Parcel): HotelPoiNG {
            return HotelPoiNG(parcel)
        }

        override fun newArray(size: Int): Array<HotelPoiNG?> {
            return arrayOfNulls(size)
        }
    }
}
