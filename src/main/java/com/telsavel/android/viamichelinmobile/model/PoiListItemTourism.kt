/*
 * A tourism entry in a POI list. It adds stars, photo, redirection and distinction fields to the
 * base fields and always passes a null provider to the base. It writes itself to an Android Parcel
 * and is rebuilt from one by the Parcel constructor. The nullable address and starsImageName are
 * each preceded by a 0/1 presence flag.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class PoiListItemTourism (
    override val poiId: String,
    override val name: String,
    override val location: LatLngMtp,
    override val address: PoiItemAddress?,
    val starsImageName: Int?,
    val photoUrl: String?,
    val redirectionUrl: String,
    val distinctionName: String) : PoiListItemBase(poiId, name, location, address, null), Parcelable {
    /**
     * The read order mirrors writeToParcel. poiId, name, redirectionUrl and distinctionName use
     * !!, so a null stored in any of them throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        LatLngMtp.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcelableCreator<PoiItemAddress>().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(poiId)
        parcel.writeString(name)
        location.writeToParcel(parcel, flags)
        // A 0 means no address follows; a 1 is followed by the address data.
        if (address == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            address.writeToParcel(parcel, flags)
        }
        // A present value is written as flag 1 then the int, for example 5 becomes 1, 5. A null is
        // written as a single 0.
        if (starsImageName == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(starsImageName)
        }
        parcel.writeString(photoUrl)
        parcel.writeString(redirectionUrl)
        parcel.writeString(distinctionName)
    }

    /**
     * The Creator that Android uses to rebuild this type from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PoiListItemTourism> {
        override fun createFromParcel(parcel: Parcel): PoiListItemTourism {
            return PoiListItemTourism(parcel)
        }

        override fun newArray(size: Int): Array<PoiListItemTourism?> {
            return arrayOfNulls(size)
        }
    }
}
