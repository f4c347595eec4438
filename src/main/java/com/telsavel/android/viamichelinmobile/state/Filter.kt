/*
 * Sealed parcelable filter type; Tourism is a singleton that writes one int to a parcel.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable

sealed class Filter : Parcelable {
  object Tourism : Filter(), Parcelable {
    @JvmField
    val CREATOR = object : Parcelable.Creator<Tourism> {
      override fun createFromParcel(source: Parcel): Tourism {
        // Consumes the int written by writeToParcel, then returns the shared instance.
        source.readInt()
        return Tourism
      }

      override fun newArray(size: Int): Array<Tourism?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeInt(1)
    }
  }
}
