/*
 * Holds the whole itinerary result screen state and makes it Parcelable by hand. Two factory
 * methods build the same starting state, one taking an Application for the map state and options.
 * The Creator reads the fields back in exactly the order writeToParcel writes them: map, poi,
 * bottom sheet itinerary, header, options, steps, campaigns, dialog, then the bottom sheet enum.
 * Nullable fields are preceded by an int flag (0 for null, 1 for present) and lists by their size,
 * so any change on one side must be mirrored on the other.
 */
package com.telsavel.android.viamichelinmobile.state

import android.app.Application
import android.os.Parcel
import android.os.Parcelable
import com.garvetor.search.business.GeocodedLocation
import com.garvetor.search.enums.GeocodedLocationType
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState
import kotlinx.parcelize.parcelableCreator

data class ItineraryResultState(
    val mapState: MapState,
    val poiState: PoiState,
    val bottomSheetItineraryState: BottomSheetItineraryState,
    val itineraryResultHeaderState: ItineraryResultHeaderState,
    val itineraryOptions: ItineraryOptions,
    val steps: List<GeocodedLocation>,
    val highlightedCampaigns: List<HighlightedCampaign>?,
    val itiPoiDialogState: ItiPoiDialogState,
    val bottomSheetState: BottomSheetState?,
) : Parcelable {

    companion object {
        /**
         * Starting state built with an Application, which is passed on to MapState.initial and
         * ItineraryOptions. Steps begin with two entries: the first marked as the current position
         * and the second a blank GeocodedLocation.
         */
        @JvmStatic fun initial(application: Application) =
            ItineraryResultState(
                mapState = MapState.initial(application),
                poiState = PoiState.initial(),
                bottomSheetItineraryState = BottomSheetItineraryState(
                    arrayListOf(),
                    SaveFavouriteState.NONE,
                    0,
                    GuidanceLauncherButtonState.GPS,
                    null,
                    null,
                    null,
                    false,
                    emptyList(),
                    null,
                    false,
                    null,
                    false
                ),
                itineraryResultHeaderState = ItineraryResultHeaderState.initial(),
                itineraryOptions = ItineraryOptions(application),
                steps = listOf(GeocodedLocation().apply {
                    locationType = GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION
                }, GeocodedLocation()),
                highlightedCampaigns = null,
                itiPoiDialogState = ItiPoiDialogState(),
                bottomSheetState = null,
            )

        /**
         * Same starting state without an Application; the bottom sheet arguments and steps repeat
         * those above, so both factories must be edited together.
         */
        @JvmStatic fun initial() =
            ItineraryResultState(
                mapState = MapState.initial(),
                poiState = PoiState.initial(),
                bottomSheetItineraryState = BottomSheetItineraryState(
                    arrayListOf(),
                    SaveFavouriteState.NONE,
                    0,
                    GuidanceLauncherButtonState.GPS,
                    null,
                    null,
                    null,
                    false,
                    emptyList(),
                    null,
                    false,
                    null,
                    false
                ),
                itineraryResultHeaderState = ItineraryResultHeaderState.initial(),
                itineraryOptions = ItineraryOptions(),
                steps = listOf(GeocodedLocation().apply {
                    locationType = GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION
                }, GeocodedLocation()),
                highlightedCampaigns = null,
                itiPoiDialogState = ItiPoiDialogState(),
                bottomSheetState = null,
            )

        @JvmField
        val CREATOR = object : Parcelable.Creator<ItineraryResultState> {
            override fun createFromParcel(source: Parcel): ItineraryResultState {
                // MapState is read through the parcelize parcelableCreator rather than a CREATOR
                // field, but it still has to consume exactly what mapState.writeToParcel wrote.
                val mapState = parcelableCreator<MapState>().createFromParcel(source)
                val poiState = PoiState.CREATOR.createFromParcel(source)
                val bottomSheetItineraryState = BottomSheetItineraryState.CREATOR.createFromParcel(source)
                val itineraryResultHeaderState = ItineraryResultHeaderState.CREATOR.createFromParcel(source)
                val itineraryOptions = ItineraryOptions.CREATOR.createFromParcel(source)
                // Step count comes first, matching writeToParcel. Each step is read with
                // readParcelable and this class's class loader, and the !! throws if a null step
                // was stored.
                val stepsSize = source.readInt()
                val steps = ArrayList<GeocodedLocation>(stepsSize).apply {
                    for (i in 0 until stepsSize) {
                        add(source.readParcelable(ItineraryResultState::class.java.classLoader)!!)
                    }
                }
                // Example: a null campaign list is stored as the single int 0. A list of two is
                // stored as 1, 2 and then two campaign bodies.
                val hasHighlightedCampaigns = source.readInt()
                val highlightedCampaigns = if (hasHighlightedCampaigns == 0) null else {
                    val campaignsSize = source.readInt()
                    ArrayList<HighlightedCampaign>(campaignsSize).apply {
                        for (i in 0 until campaignsSize) {
                            // Campaigns are written without a class name, through writeToParcel
                            // directly, so they are read straight from HighlightedCampaign.CREATOR
                            // and not with readParcelable.
                            add(HighlightedCampaign.CREATOR.createFromParcel(source))
                        }
                    }
                }
                val itiPoiDialogState = ItiPoiDialogState.CREATOR.createFromParcel(source)
                val hasBottomSheetState = source.readInt()
                // The enum is stored by constant name. valueOf throws IllegalArgumentException if
                // that name is no longer a constant, for example after a rename between writing
                // and reading.
                val bottomSheetState = if (hasBottomSheetState == 0) null else BottomSheetState.valueOf(source.readString()!!)
                return ItineraryResultState(mapState,
                    poiState,
                    bottomSheetItineraryState,
                    itineraryResultHeaderState,
                    itineraryOptions,
                    steps,
                    highlightedCampaigns,
                    itiPoiDialogState,
                    bottomSheetState)
            }

            override fun newArray(size: Int) = arrayOfNulls<ItineraryResultState?>(size)
        }
    }

    /**
     * Zero means no flagged special contents, such as file descriptors, are declared for this
     * parcel.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            mapState.writeToParcel(this, flags)
            poiState.writeToParcel(this, flags)
            bottomSheetItineraryState.writeToParcel(this, flags)
            itineraryResultHeaderState.writeToParcel(this, flags)
            itineraryOptions.writeToParcel(this, flags)
            writeInt(steps.size)
            // writeParcelable prefixes each step with its class name, which is what readParcelable
            // in createFromParcel expects.
            steps.forEach {
                writeParcelable(it, flags)
            }
            if (highlightedCampaigns == null) writeInt(0) else {
                writeInt(1)
                writeInt(highlightedCampaigns.size)
                highlightedCampaigns.forEach {
                    it.writeToParcel(this, flags)
                }
            }
            itiPoiDialogState.writeToParcel(this, flags)
            // Writes the same 0/1 presence flag as the campaign list, followed by the enum name
            // when one is set.
            if (bottomSheetState == null) writeInt(0) else {
                writeInt(1)
                writeString(bottomSheetState.name)
            }
        }
    }
}
