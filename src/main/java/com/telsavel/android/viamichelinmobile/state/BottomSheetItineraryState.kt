/*
 * Holds the itinerary bottom sheet's state and flattens it into a Parcel field by field so it can
 * be restored. writeToParcel and the Parcel constructor must visit the fields in exactly the same
 * order with the same encodings, because the Parcel carries no field names. CREATOR routes every
 * read through that constructor.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable
import com.telsavel.android.viamichelinmobile.model.PartnerItiSummaryConfig

data class BottomSheetItineraryState(
    val itinerariesDetail: List<ItineraryDetail>,
    val saveFavouriteState: SaveFavouriteState,
    val selectedIndex: Int,
    val guidanceLauncherButtonState: GuidanceLauncherButtonState,
    val roadsheets: List<String>?,
    val htmlContent: String?,
    val roadsheetSummaries: List<String>?,
    val roadsheetError: Boolean,
    val costUrl: List<String>,
    val serverIndexes: List<Int>?,
    val isVisibleCostBtn: Boolean,
    val adPartnerConfigs: List<PartnerItiSummaryConfig>?,
    val isCarbonHelperVisible : Boolean
) : Parcelable {
    /**
     * Reads in write order: lists come as a count then their items, enums by name (valueOf throws
     * on an unknown name, and the !! throws on a null one), booleans as nonzero ints, and nullable
     * lists sit behind a 0/1 presence flag.
     */
    constructor(source: Parcel) : this(
        sequence { repeat(source.readInt()) { yield(ItineraryDetail.CREATOR.createFromParcel(source)) } }.toList(),
        SaveFavouriteState.valueOf(source.readString()!!),
        source.readInt(),
        GuidanceLauncherButtonState.valueOf(source.readString()!!),
        source.createStringArrayList(),
        source.readString(),
        source.createStringArrayList(),
        source.readInt() != 0,
        source.createStringArrayList(),
        if (source.readInt() == 0) { null } else { sequence { repeat(source.readInt()) { yield(source.readInt()) } }.toList() },
        source.readInt() != 0,
        if (source.readInt() == 0) { null } else { arrayListOf<PartnerItiSummaryConfig>().apply {
            repeat(source.readInt()) { add(PartnerItiSummaryConfig.CREATOR.createFromParcel(source)) } } },
        source.readInt() != 0
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // The element count comes first so the reader knows how many ItineraryDetail entries
            // to pull back.
            writeInt(itinerariesDetail.size)
            itinerariesDetail.forEach { it.writeToParcel(this, flags) }
            writeString(saveFavouriteState.name)
            writeInt(selectedIndex)
            writeString(guidanceLauncherButtonState.name)
            writeStringList(roadsheets)
            writeString(htmlContent)
            writeStringList(roadsheetSummaries)
            writeInt(if (roadsheetError) 1 else 0)
            writeStringList(costUrl)
            // Null is written as a single 0; otherwise the code writes 1, the size, then each
            // value, so [3, 5] becomes 1, 2, 3, 5.
            serverIndexes?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach { writeInt(it) }
            } ?: writeInt(0)
            writeInt(if(isVisibleCostBtn) 1 else 0)
            // Uses the same presence-flag layout as serverIndexes, with each config writing its
            // own fields after the size.
            adPartnerConfigs?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach { it.writeToParcel(this, flags) }
            } ?: writeInt(0)
            writeInt(if(isCarbonHelperVisible) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for it.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<BottomSheetItineraryState> {
            override fun createFromParcel(source: Parcel): BottomSheetItineraryState =
                BottomSheetItineraryState(source)

            override fun newArray(size: Int): Array<BottomSheetItineraryState?> =
                arrayOfNulls(size)
        }
    }
}
