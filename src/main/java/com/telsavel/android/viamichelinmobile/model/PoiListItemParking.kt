/*
 * Carries a parking point of interest through an Android Parcel by hand. writeToParcel and
 * CREATOR.createFromParcel walk the same field order: ids, location, a flagged address, provider,
 * subType and bookingUrl. The address uses an int flag, 0 for null, or 1 followed by the address
 * fields. The trailing strings are written directly because writeString accepts null.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class PoiListItemParking(
    override val poiId: String,
    override val name: String,
    override val location: LatLngMtp,
    override val address: PoiItemAddress?,
    override val provider: String?,
    val subType: String?,
    val bookingUrl: String?
) : PoiListItemBase(poiId, name, location, address, provider), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(poiId)
        parcel.writeString(name)
        // Location is written before the address flag, and createFromParcel reads it at the same
        // point.
        location.writeToParcel(parcel, flags)
        val address = this.address
        if (address == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            address.writeToParcel(parcel, flags)
        }
        parcel.writeString(provider)
        parcel.writeString(subType)
        parcel.writeString(bookingUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PoiListItemParking> {
        /**
         * A null in the poiId or name slot throws through !!, while provider, subType and
         * bookingUrl may come back null.
         */
        override fun createFromParcel(parcel: Parcel): PoiListItemParking {
            return PoiListItemParking(
                poiId = parcel.readString()!!,
                name = parcel.readString()!!,
                location = LatLngMtp.CREATOR.createFromParcel(parcel),
                address = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcelableCreator<PoiItemAddress>().createFromParcel(parcel)
                },
                provider = parcel.readString(),
                subType = parcel.readString(),
                bookingUrl = parcel.readString()
            )
        }

        /**
         * All slots start as null.
         */
        override fun newArray(size: Int): Array<PoiListItemParking?> {
            return arrayOfNulls(size)
        }
    }
}
