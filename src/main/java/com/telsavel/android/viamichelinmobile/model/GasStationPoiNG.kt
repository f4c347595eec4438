/*
 * Carries a gas station point of interest (coordinates, optional price and currency, price level,
 * two marker drawable ids and an id) across Android parcels. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them, coordinates first and id last, so any
 * field change has to be made in both places.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

data class GasStationPoiNG(
    override val coords: LatLngMtp,
    val price: String?,
    val priceLevel: PriceLevel,
    val currency: String?,
    @DrawableRes val selectedMarkerImage: Int,
    @DrawableRes val defaultMarkerImage: Int,
    val poiId: String
) : PoiNG, Parcelable {

    constructor(parcel: Parcel) : this(
        LatLngMtp.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        PriceLevel.valueOf(parcel.readString()!!),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        coords.writeToParcel(parcel, flags)
        parcel.writeString(price)
        parcel.writeString(priceLevel.name)
        parcel.writeString(currency)
        parcel.writeInt(selectedMarkerImage)
        parcel.writeInt(defaultMarkerImage)
        parcel.writeString(poiId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GasStationPoiNG> {
        override fun createFromParcel(parcel: Parcel): GasStationPoiNG {
            return GasStationPoiNG(parcel)
        }

        override fun newArray(size: Int): Array<GasStationPoiNG?> {
            return arrayOfNulls(size)
        }
    }
}
