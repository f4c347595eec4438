/*
 * Keeps whether the options menu has been created plus an optional geocoded address. It parcels
 * them as an int flag followed by the address, and createFromParcel reads them back in that order.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable
import com.garvetor.search.business.GeocodedLocation

data class ToolbarButtonState(val isOptionsMenuCreated : Boolean, val addressDetail: GeocodedLocation?) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isOptionsMenuCreated) 1 else 0)
        // Read back by readParcelable in createFromParcel, which is given this class's loader so
        // it can find the address class.
        parcel.writeParcelable(addressDetail, flags)
    }

    companion object CREATOR : Parcelable.Creator<ToolbarButtonState> {
        override fun createFromParcel(parcel: Parcel): ToolbarButtonState {
            return ToolbarButtonState(
                    parcel.readInt() != 0,
                    parcel.readParcelable(ToolbarButtonState::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<ToolbarButtonState?> {
            return arrayOfNulls(size)
        }
    }

}
