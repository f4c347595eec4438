/*
 * Holds the nullable selected PoiListItemBase and parcels it as a single nested Parcelable.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase

data class ItiPoiDialogState(val poiItemSelected: PoiListItemBase? = null) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ItiPoiDialogState> {
        override fun createFromParcel(parcel: Parcel): ItiPoiDialogState {
            // Passes this class's class loader so readParcelable can create the concrete
            // PoiListItemBase subtype; a null written by writeParcelable reads back as null.
            return ItiPoiDialogState(parcel.readParcelable(ItiPoiDialogState::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<ItiPoiDialogState?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(poiItemSelected, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
