/*
 * Wraps one encoded trace string so it can travel in a Parcel; writeToParcel and createFromParcel
 * handle exactly that one string in the same order.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable

data class PolylineState(val encodedTrace : String) : Parcelable{
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(encodedTrace)
    }

    companion object CREATOR : Parcelable.Creator<PolylineState> {
        override fun createFromParcel(parcel: Parcel) = PolylineState(parcel.readString() ?: "")

        override fun newArray(size: Int) = arrayOfNulls<PolylineState>(size)
    }
}
