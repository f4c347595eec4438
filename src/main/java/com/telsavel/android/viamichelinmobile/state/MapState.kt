/*
 * Holds one immutable, parcelable snapshot of what the map shows: zoom, center, tracking mode,
 * one-shot event flags, visible bounds, the selected marker, and the traffic and route overlays.
 * Two companion factories build a starting state, one reading zoom and center from string
 * resources and one using fixed values. equals and hashCode are written by hand and walk the same
 * fields in the same order, with zoom and center coordinates compared through doubleAreEquals.
 */
package com.telsavel.android.viamichelinmobile.state

import android.content.Context
import android.os.Parcelable
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.doubleAreEquals
import com.telsavel.android.viamichelinmobile.model.EncodedPolylineAndTrafficList
import com.telsavel.android.viamichelinmobile.model.ItiStepPoi
import com.telsavel.android.viamichelinmobile.model.LatLngBoundsMtp
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.model.TrafficPoiNG
import com.telsavel.android.viamichelinmobile.ui.map.tracking.UserTrackingMode
import kotlinx.parcelize.Parcelize

@Parcelize
data class MapState(
    val zoomLevel: Double,
    val center: LatLngMtp,
    val userTrackingMode: UserTrackingMode,
    val userTrackingModeAppEvent: Boolean,
    val mapZoomOrCenterAppEvent: Boolean,
    val animatedZoom: Boolean,
    val immediateZoom: Boolean,
    val displayedAddress: LatLngMtp?,
    val visibleBounds: LatLngBoundsMtp,
    val markerSelected: MarkerSelected,
    val trafficAnnotations: List<TrafficPoiNG>,
    val encodedPolylineAndTrafficList: HashMap<Int, EncodedPolylineAndTrafficList>,
    val selectedPolylineIndex: Int,
    val stepAnnotations: List<ItiStepPoi>,
) : Parcelable {
    companion object {
        // Each resource value falls back to a built-in default when it is not a valid number
        @JvmStatic
        fun initial(ctx: Context) = MapState(
            zoomLevel = try {
                ctx.getString(R.string.default_map_zoom).toDouble()
            } catch (ex: NumberFormatException) {
                4.0
            },
            center = LatLngMtp(
                try {
                    // Latitude and longitude are parsed in separate try blocks, so a bad latitude
                    // string falls back alone while a valid longitude is still read.
                    ctx.getString(R.string.default_map_latitude).toDouble()
                } catch (ex: NumberFormatException) {
                    48.8589507
                },
                try {
                    ctx.getString(R.string.default_map_longitude).toDouble()
                } catch (ex: NumberFormatException) {
                    2.2775175
                },
            ),
            userTrackingMode = UserTrackingMode.NONE,
            userTrackingModeAppEvent = false,
            mapZoomOrCenterAppEvent = false,
            animatedZoom = false,
            immediateZoom = false,
            displayedAddress = null,
            visibleBounds = LatLngBoundsMtp(0.0, 0.0, 0.0, 0.0),
            markerSelected = MarkerSelected.None,
            trafficAnnotations = ArrayList(),
            encodedPolylineAndTrafficList = HashMap(),
            selectedPolylineIndex = 0,
            stepAnnotations = mutableListOf()
        )

        /**
         * Used where no Context is at hand; its zoom of 2.0 differs from the 4.0 fallback of the
         * Context version, so the two starting states are not equal.
         */
        @JvmStatic
        fun initial() = MapState(
            zoomLevel = 2.0,
            center = LatLngMtp(48.8589507, 2.2775175),
            userTrackingMode = UserTrackingMode.NONE,
            userTrackingModeAppEvent = false,
            mapZoomOrCenterAppEvent = false,
            animatedZoom = false,
            immediateZoom = false,
            displayedAddress = null,
            visibleBounds = LatLngBoundsMtp(0.0, 0.0, 0.0, 0.0),
            markerSelected = MarkerSelected.None,
            trafficAnnotations = ArrayList(),
            encodedPolylineAndTrafficList = HashMap(),
            selectedPolylineIndex = 0,
            stepAnnotations = mutableListOf()
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other gives a null javaClass here and returns false, and because a data class is
        // final only another MapState gets past this check.
        if (javaClass != other?.javaClass) return false

        other as MapState

        // Zoom and center coordinates are compared through doubleAreEquals rather than plain equality
        if (!doubleAreEquals(zoomLevel, other.zoomLevel)) return false
        if (!doubleAreEquals(center.latitude, other.center.latitude)) return false
        if (!doubleAreEquals(center.longitude, other.center.longitude)) return false
        // From here on each field uses its own equals, so the annotation lists and the polyline
        // map compare by content, element by element, and not by identity.
        if (userTrackingMode != other.userTrackingMode) return false
        if (userTrackingModeAppEvent != other.userTrackingModeAppEvent) return false
        if (mapZoomOrCenterAppEvent != other.mapZoomOrCenterAppEvent) return false
        if (animatedZoom != other.animatedZoom) return false
        if (immediateZoom != other.immediateZoom) return false
        if (displayedAddress != other.displayedAddress) return false
        if (visibleBounds != other.visibleBounds) return false
        if (markerSelected != other.markerSelected) return false
        if (trafficAnnotations != other.trafficAnnotations) return false
        if (encodedPolylineAndTrafficList != other.encodedPolylineAndTrafficList) return false
        if (selectedPolylineIndex != other.selectedPolylineIndex) return false
        if (stepAnnotations != other.stepAnnotations) return false

        return true
    }

    /**
     * Each step multiplies the running value by 31 and adds the next field's hash, so swapping two
     * fields with different hashes changes the result.
     */
    override fun hashCode(): Int {
        var result = zoomLevel.hashCode()
        result = 31 * result + center.hashCode()
        result = 31 * result + userTrackingMode.hashCode()
        result = 31 * result + userTrackingModeAppEvent.hashCode()
        result = 31 * result + mapZoomOrCenterAppEvent.hashCode()
        result = 31 * result + animatedZoom.hashCode()
        result = 31 * result + immediateZoom.hashCode()
        // A null displayedAddress adds 0, which keeps the hash defined for the initial states,
        // where it is null.
        result = 31 * result + (displayedAddress?.hashCode() ?: 0)
        result = 31 * result + visibleBounds.hashCode()
        result = 31 * result + markerSelected.hashCode()
        result = 31 * result + trafficAnnotations.hashCode()
        result = 31 * result + encodedPolylineAndTrafficList.hashCode()
        // An Int's hash is the value itself, so the index is added directly: index 2 adds 2 to 31
        // times the previous result.
        result = 31 * result + selectedPolylineIndex
        result = 31 * result + stepAnnotations.hashCode()
        return result
    }
}
