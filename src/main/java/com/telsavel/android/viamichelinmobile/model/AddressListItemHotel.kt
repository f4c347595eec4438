/*
 * Holds one hotel entry of a list and moves it through a Parcel. The shared point-of-interest
 * fields are passed up to PoiListItemBase, and the class adds hotel fields such as price, photo
 * and booking link. writeToParcel and CREATOR.createFromParcel must keep the same field order,
 * because a Parcel is read back in the order it was written.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

open class AddressListItemHotel(
    override val poiId: String,
    override val name: String,
    override val location: LatLngMtp,
    override val address: PoiItemAddress?,
    override val provider: String?,
    val price: String?,
    val distance: String?,
    val photoUrl: String?,
    val reviews: String?,
    val bookingUrl: String,
    val bookingId: String?

) : PoiListItemBase(poiId, name, location, address, provider), Parcelable {


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(poiId)
        dest.writeString(name)
        location.writeToParcel(dest, flags)

        // An int flag of 1 or 0 is written before the optional address, and createFromParcel reads
        // it to decide whether an address follows.
        address?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: run {
            dest.writeInt(0)
        }

        dest.writeString(provider)
        dest.writeString(price)
        dest.writeString(distance)
        dest.writeString(photoUrl)
        dest.writeString(reviews)
        dest.writeString(bookingUrl)
        dest.writeString(bookingId)
    }

    companion object CREATOR : Parcelable.Creator<AddressListItemHotel> {
        override fun createFromParcel(parcel: Parcel): AddressListItemHotel {
            // poiId, name and bookingUrl are non-null properties, so their reads are asserted with
            // !!.
            return AddressListItemHotel(
                parcel.readString()!!, parcel.readString()!!,
                LatLngMtp.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<PoiItemAddress>().createFromParcel(parcel),
                parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString()!!, parcel.readString())
        }

        override fun newArray(size: Int): Array<AddressListItemHotel?> {
            return arrayOfNulls(size)
        }
    }
}
