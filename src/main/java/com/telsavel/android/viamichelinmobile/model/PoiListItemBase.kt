/*
 * Holds one point-of-interest list entry and lets Android copy it through a Parcel. writeToParcel
 * writes the five values in a fixed order, and CREATOR.createFromParcel reads them back in that
 * same order. The optional address is preceded by an int flag, 1 or 0, that tells the reader
 * whether it follows.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

open class PoiListItemBase(
    open val poiId: String,
    open val name: String,
    open val location: LatLngMtp,
    open val address: PoiItemAddress?,
    open val provider: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(poiId)
        dest.writeString(name)
        location.writeToParcel(dest, flags)
        val address = this.address
        // When the flag is 0 no address bytes follow, so the reader moves straight on to provider.
        if (address == null) dest.writeInt(0) else {
            dest.writeInt(1)
            address.writeToParcel(dest, flags)
        }
        dest.writeString(provider)
    }

    companion object CREATOR : Parcelable.Creator<PoiListItemBase> {
        /**
         * Reads must match the write order exactly; moving one read shifts every later value onto
         * the wrong field.
         */
        override fun createFromParcel(parcel: Parcel): PoiListItemBase {
            return PoiListItemBase(
                parcel.readString()!!,
                parcel.readString()!!,
                LatLngMtp.CREATOR.createFromParcel(parcel),
                if (0 == parcel.readInt()) null else parcelableCreator<PoiItemAddress>().createFromParcel(parcel),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PoiListItemBase?> {
            return arrayOfNulls(size)
        }
    }
}
