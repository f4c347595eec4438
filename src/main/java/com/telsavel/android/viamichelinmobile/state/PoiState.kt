/*
 * Holds the point-of-interest screen state in one immutable value and flattens it to and from an
 * Android Parcel so it can be saved and restored. writeToParcel and the CREATOR's createFromParcel
 * must handle the fields in exactly the same order, and each nullable field is preceded by an int
 * flag saying whether it follows. initial builds a starting value with no type selected and the
 * five standard categories offered.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable
import com.telsavel.android.viamichelinmobile.model.LatLngMtp

/**
 * Every property is read-only, so a changed state is made with the copy function that the data
 * class provides.
 */
data class PoiState(
    val selectedPoiType: PoiTypeNG,
    val poiCategories: List<PoiTypeNG>,
    val poiAnnotationState: PoiAnnotationState,
    val bottomSheetPoiState: BottomSheetPoiState,
    val bottomSheetTrafficState: BottomSheetTrafficState,
    val poiRefreshButtonState: PoiRefreshButtonState,
    val poiListState: PoiListState? = null,
    val sortAndFilterPoiState: SortAndFilterPoiState? = null,
    val lastCenterForRefreshButton: LatLngMtp? = null,
    val lastZoomForRefreshButton: Double = 0.0,
) : Parcelable {

    /**
     * Android finds this object by the name CREATOR when restoring, and it also hosts the initial
     * factory.
     */
    companion object CREATOR : Parcelable.Creator<PoiState> {
        override fun createFromParcel(parcel: Parcel): PoiState {
            // Arguments are read by position, so their order must mirror writeToParcel exactly;
            // one mismatch shifts every later read.
            return PoiState(
                parcel.readParcelable(PoiState::class.java.classLoader)!!,
                List(parcel.readInt()) { parcel.readParcelable(PoiState::class.java.classLoader)!! },
                PoiAnnotationState.CREATOR.createFromParcel(parcel),
                BottomSheetPoiState.CREATOR.createFromParcel(parcel),
                BottomSheetTrafficState.CREATOR.createFromParcel(parcel),
                PoiRefreshButtonState.valueOf(parcel.readString()!!),
                // A leading 0/1 flag marks whether each nullable field follows
                parcel.takeIf { it.readInt() != 0 }?.let { PoiListState.CREATOR.createFromParcel(parcel) },
                parcel.takeIf { it.readInt() != 0 }?.let { SortAndFilterPoiState.CREATOR.createFromParcel(parcel) },
                parcel.takeIf { it.readInt() != 0 }?.let { LatLngMtp.CREATOR.createFromParcel(parcel) },
                parcel.readDouble(),
            )
        }

        /**
         * Required by the Creator contract; every slot starts as null.
         */
        override fun newArray(size: Int): Array<PoiState?> {
            return arrayOfNulls(size)
        }

        /**
         * JvmStatic exposes initial as a static method to Java callers; sort and filter state and
         * the last refresh center stay null, and zoom stays 0.0.
         */
        @JvmStatic
        fun initial() = PoiState(
            selectedPoiType = PoiTypeNG.None(),
            poiCategories = listOf(
                PoiTypeNG.Hotel(),
                PoiTypeNG.Restaurant(),
                PoiTypeNG.Tourism(),
                PoiTypeNG.Service(),
                PoiTypeNG.Parking(),
            ),
            poiAnnotationState = PoiAnnotationState(null, null, null),
            bottomSheetPoiState = BottomSheetPoiState(null),
            bottomSheetTrafficState = BottomSheetTrafficState(null, null),
            poiRefreshButtonState = PoiRefreshButtonState.Invisible,
            poiListState = PoiListState(
                false,
                false,
                false,
                null,
                null,
                null,
                null,
                false,
                null,
                0,
                0,
                false,
                0,
            ),
        )
    }

    /**
     * 0 declares that the flattened data carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here defines the layout that createFromParcel reads back.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeParcelable also records the concrete class name, which lets readParcelable pick the
        // right PoiTypeNG subclass.
        out.writeParcelable(selectedPoiType, flags)
        out.writeInt(poiCategories.size)
        poiCategories.forEach { out.writeParcelable(it, flags) }
        // Nested states write their fields inline without a class name, so the reader calls their
        // CREATORs directly.
        poiAnnotationState.writeToParcel(out, flags)
        bottomSheetPoiState.writeToParcel(out, flags)
        bottomSheetTrafficState.writeToParcel(out, flags)
        out.writeString(poiRefreshButtonState.name)
        // Flag 0 means absent and nothing more is written for this field; flag 1 is followed by
        // the nested state.
        if (poiListState == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            poiListState.writeToParcel(out, flags)
        }
        if (sortAndFilterPoiState == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            sortAndFilterPoiState.writeToParcel(out, flags)
        }
        if (lastCenterForRefreshButton == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            lastCenterForRefreshButton.writeToParcel(out, flags)
        }
        out.writeDouble(lastZoomForRefreshButton)
    }
}
