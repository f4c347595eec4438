/*
 * Carries a hotel point of interest through an Android Parcel by hand. writeToParcel writes each
 * field in a fixed order, and the CREATOR companion reads them back in exactly that order to
 * rebuild the object. The nullable address and starsImageName are each preceded by an int flag, 0
 * for null and 1 for present, so the reader knows whether a value follows. Both methods must
 * change together, because reordering or adding a field shifts every later read.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class PoiListItemHotel(
    override val poiId: String,
    override val name: String,
    override val location: LatLngMtp,
    override val address: PoiItemAddress?,
    override val provider: String?,
    val price: String?,
    val starsImageName: Int?,
    val photoUrl: String?,
    val reviews: String?,
    val bookingUrl: String,
    val subtype: String?,
    val bookingId: String?,
    val isFromMichelinGuide: Boolean
) : PoiListItemBase(poiId, name, location, address, provider), Parcelable {

    /**
     * The order of these writes is the wire format that createFromParcel walks step by step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(poiId)
        parcel.writeString(name)
        location.writeToParcel(parcel, flags)
        val address = this.address
        // A null address takes only the flag 0, while flag 1 is followed by the address's own
        // fields.
        if (address == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            address.writeToParcel(parcel, flags)
        }
        parcel.writeString(provider)
        parcel.writeString(price)
        val starsImageName = this.starsImageName
        // A present value takes two ints, so 3 is written as 1 then 3, while null is just 0.
        if (starsImageName == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(starsImageName)
        }
        parcel.writeString(photoUrl)
        parcel.writeString(reviews)
        parcel.writeString(bookingUrl)
        parcel.writeString(subtype)
        parcel.writeString(bookingId)
        // The boolean is stored as an int, 1 for true and 0 for false, and any non-zero value
        // reads back as true.
        parcel.writeInt(if (isFromMichelinGuide) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PoiListItemHotel> {
        /**
         * Each property read with !! throws a NullPointerException if its slot in the parcel holds
         * null.
         */
        override fun createFromParcel(parcel: Parcel): PoiListItemHotel {
            return PoiListItemHotel(
                poiId = parcel.readString()!!,
                name = parcel.readString()!!,
                location = LatLngMtp.CREATOR.createFromParcel(parcel),
                address = if (parcel.readInt() == 0) {
                    null
                } else {
                    // This is reached only when the flag was non-zero, so it reads the fields that
                    // writeToParcel put after flag 1.
                    parcelableCreator<PoiItemAddress>().createFromParcel(parcel)
                },
                provider = parcel.readString(),
                price = parcel.readString(),
                starsImageName = if (parcel.readInt() == 0) {
                    null
                } else {
                    // Reads the second int of the pair; a flag of 0 consumes nothing more.
                    parcel.readInt()
                },
                photoUrl = parcel.readString(),
                reviews = parcel.readString(),
                bookingUrl = parcel.readString()!!,
                subtype = parcel.readString(),
                bookingId = parcel.readString(),
                isFromMichelinGuide = parcel.readInt() != 0
            )
        }

        /**
         * Returns an array of nulls of the requested length, so size 4 gives four null slots.
         */
        override fun newArray(size: Int): Array<PoiListItemHotel?> {
            return arrayOfNulls(size)
        }
    }
}
