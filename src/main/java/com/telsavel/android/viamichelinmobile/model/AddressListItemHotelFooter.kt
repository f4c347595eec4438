/*
 * Marks the end of a hotel list with an AddressListItemHotel whose fields are empty or null, so it
 * can sit in the same list as real hotels. It is parcelled as a single int, which its CREATOR
 * reads and discards before it builds a fresh footer.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable

class AddressListItemHotelFooter: AddressListItemHotel("", "", LatLngMtp(), null, null, null, null, null, null, "", "") {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddressListItemHotelFooter> {
        override fun createFromParcel(parcel: Parcel): AddressListItemHotelFooter {
            parcel.readInt()
            return AddressListItemHotelFooter()
        }

        override fun newArray(size: Int): Array<AddressListItemHotelFooter?> {
            return arrayOfNulls(size)
        }
    }
}
