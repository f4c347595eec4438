/*
 * Carries a partner point of interest through an Android Parcel by hand. writeToParcel fixes the
 * field order, and CREATOR.createFromParcel reads it back the same way. Only the address is
 * nullable here, framed by an int flag: 0 for null, or 1 followed by its fields. provider,
 * redirectionUrl and callToAction are non-null, so the reader asserts each with !!.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class PoiListItemPartner(
    override val poiId: String,
    override val name: String,
    override val location: LatLngMtp,
    override val address: PoiItemAddress?,
    override val provider: String,
    val redirectionUrl: String,
    val callToAction: String
) : PoiListItemBase(poiId, name, location, address, provider), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(poiId)
        parcel.writeString(name)
        // Location is written before the address flag, which matches the read order.
        location.writeToParcel(parcel, flags)
        val address = this.address
        if (address == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            address.writeToParcel(parcel, flags)
        }
        // provider is non-null in this class, unlike in the hotel and parking items, and is read
        // back with !!.
        parcel.writeString(provider)
        parcel.writeString(redirectionUrl)
        parcel.writeString(callToAction)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PoiListItemPartner> {
        /**
         * A null in any of the five slots asserted with !! throws a NullPointerException instead
         * of building the object.
         */
        override fun createFromParcel(parcel: Parcel): PoiListItemPartner {
            return PoiListItemPartner(
                poiId = parcel.readString()!!,
                name = parcel.readString()!!,
                location = LatLngMtp.CREATOR.createFromParcel(parcel),
                address = if (parcel.readInt() == 0) {
                    null
                } else {
                    // This is read only when the preceding flag was non-zero.
                    parcelableCreator<PoiItemAddress>().createFromParcel(parcel)
                },
                provider = parcel.readString()!!,
                redirectionUrl = parcel.readString()!!,
                callToAction = parcel.readString()!!
            )
        }

        /**
         * Returns null-filled slots of the given size.
         */
        override fun newArray(size: Int): Array<PoiListItemPartner?> {
            return arrayOfNulls(size)
        }
    }
}
