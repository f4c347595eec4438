/*
 * Carries the traffic datasheet and an optional error message for the traffic bottom sheet, and
 * round-trips both through a Parcel.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable
import com.telsavel.android.viamichelinmobile.model.TrafficPoi

class BottomSheetTrafficState(
    val datasheet: TrafficPoi?,
    val detailedPoiError: String?
) : Parcelable {

    /**
     * The reads must mirror writeToParcel: first the datasheet Parcelable, then the error string,
     * and either may be null.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<TrafficPoi>(BottomSheetTrafficState::class.java.classLoader),
        source.readString()
    )

    override fun describeContents() = 0

    /**
     * Writing the error before the datasheet would desynchronise the constructor's reads.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(datasheet, flags)
        dest.writeString(detailedPoiError)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BottomSheetTrafficState> =
            object : Parcelable.Creator<BottomSheetTrafficState> {
                override fun createFromParcel(source: Parcel): BottomSheetTrafficState =
                    BottomSheetTrafficState(source)

                override fun newArray(size: Int): Array<BottomSheetTrafficState?> =
                    arrayOfNulls(size)
            }
    }
}
