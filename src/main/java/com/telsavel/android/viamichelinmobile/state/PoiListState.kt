/*
 * Holds everything a POI list screen shows (visibility flags for the empty, error and loading
 * views, label texts, the list itself, map center, radius, filter info) and makes it Parcelable.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order, since a
 * Parcel has no field names. Booleans travel as 1 or 0 ints.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.model.PoiList
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase

data class PoiListState(
    val isVisibleEmptyList: Boolean,
    val isVisibleError: Boolean,
    val isVisibleLoadingSpinner: Boolean,
    val totalPoiLabelText: String?,
    val emptyListPoiTypeLabelText: String?,
    val emptyListPoiTypeImageName: Int?,
    val poiList: PoiList<PoiListItemBase>?,
    val needRefreshPoiList: Boolean,
    val mapCenter: LatLngMtp?,
    val radiusDistance: Int,
    val position: Int = 0,
    val filterEnable: Boolean,
    val activatedFilterCount: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isVisibleEmptyList) 1 else 0)
        parcel.writeInt(if (isVisibleError) 1 else 0)
        parcel.writeInt(if (isVisibleLoadingSpinner) 1 else 0)
        parcel.writeString(totalPoiLabelText)
        parcel.writeString(emptyListPoiTypeLabelText)
        // A nullable Int is written as a presence flag, then the value: null writes only 0, while
        // 5 writes 1 then 5.
        if (emptyListPoiTypeImageName == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(emptyListPoiTypeImageName)
        }
        // writeParcelable records the class name, so the reader rebuilds poiList using this
        // class's class loader.
        parcel.writeParcelable(poiList, flags)
        parcel.writeInt(if (needRefreshPoiList) 1 else 0)
        // Same presence-flag scheme, but LatLngMtp writes its own fields and LatLngMtp.CREATOR
        // reads them back.
        if (mapCenter == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            mapCenter.writeToParcel(parcel, flags)
        }
        parcel.writeInt(radiusDistance)
        parcel.writeInt(position)
        parcel.writeInt(if (filterEnable) 1 else 0)
        parcel.writeInt(activatedFilterCount)
    }

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PoiListState> {
        override fun createFromParcel(parcel: Parcel): PoiListState {
            // Arguments are positional and mirror the write order, so adding or reordering a field
            // means changing both methods.
            return PoiListState(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { if (it != 0) parcel.readInt() else null },
                parcel.readParcelable(PoiListState::class.java.classLoader),
                parcel.readInt() != 0,
                parcel.readInt().let { if (it != 0) LatLngMtp.CREATOR.createFromParcel(parcel) else null },
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PoiListState?> {
            return arrayOfNulls(size)
        }
    }
}
