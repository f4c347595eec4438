/*
 * Wraps one optional POI list item so the POI bottom sheet state can pass through a Parcel.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase

data class BottomSheetPoiState(val poiListItem: PoiListItemBase?) : Parcelable {

    /**
     * readParcelable resolves the concrete PoiListItemBase subclass through this class's loader. A
     * null item written by writeParcelable reads back as null.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<PoiListItemBase>(BottomSheetPoiState::class.java.classLoader)
    )

    /**
     * No file descriptors are written, so the contents flags are 0.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(poiListItem, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BottomSheetPoiState> =
            object : Parcelable.Creator<BottomSheetPoiState> {
                override fun createFromParcel(source: Parcel): BottomSheetPoiState =
                    BottomSheetPoiState(source)

                override fun newArray(size: Int): Array<BottomSheetPoiState?> =
                    arrayOfNulls(size)
            }
    }

}
