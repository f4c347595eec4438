/*
 * Carries detailed address text together with its geocoded location, and flattens both into a
 * Parcel so the pair can be passed between Android components or kept in saved state.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable
import com.garvetor.search.business.GeocodedLocation

data class AddressDetail(val detailedAddress: String, val location: GeocodedLocation): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(detailedAddress)
        parcel.writeParcelable(location, flags)
    }

    companion object CREATOR : Parcelable.Creator<AddressDetail> {
        override fun createFromParcel(parcel: Parcel): AddressDetail {
            // Fields are read in the same order writeToParcel wrote them; either assertion throws
            // if that value comes back null.
            return AddressDetail(
                parcel.readString()!!,
                parcel.readParcelable(AddressDetail::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<AddressDetail?> {
            return arrayOfNulls(size)
        }
    }
}
