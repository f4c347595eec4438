/*
 * Produces a modified copy of a MapState. The constructor seeds one mutable property per state
 * field from the given state, then runs the optional closure so the caller can overwrite any of
 * them. build() assembles a new MapState from the current values, so any property the closure
 * leaves alone carries its old value over.
 */
package com.telsavel.android.viamichelinmobile.state

import com.telsavel.android.viamichelinmobile.model.EncodedPolylineAndTrafficList
import com.telsavel.android.viamichelinmobile.model.ItiStepPoi
import com.telsavel.android.viamichelinmobile.model.LatLngBoundsMtp
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.model.TrafficPoiNG
import com.telsavel.android.viamichelinmobile.ui.map.tracking.UserTrackingMode

import java.util.HashMap

class MapStateBuilder(
    mapState: MapState,
    buildClosure: ((MapStateBuilder) -> Unit)?
) {

    var zoomLevel: Double = mapState.zoomLevel
    var center: LatLngMtp = mapState.center
    var userTrackingMode: UserTrackingMode = mapState.userTrackingMode
    var userTrackingModeAppEvent: Boolean = mapState.userTrackingModeAppEvent
    var mapZoomOrCenterAppEvent: Boolean = mapState.mapZoomOrCenterAppEvent
    var animatedZoom: Boolean = mapState.animatedZoom
    var immediateZoom: Boolean = mapState.immediateZoom
    var displayedAddress: LatLngMtp? = mapState.displayedAddress
    var visibleBounds: LatLngBoundsMtp = mapState.visibleBounds
    var markerSelected: MarkerSelected = mapState.markerSelected
    var trafficAnnotations: List<TrafficPoiNG> = mapState.trafficAnnotations
    var encodedPolylineAndTrafficList: HashMap<Int, EncodedPolylineAndTrafficList> = mapState.encodedPolylineAndTrafficList
    var stepAnnotations: List<ItiStepPoi> = mapState.stepAnnotations
    var selectedPolylineIndex: Int = mapState.selectedPolylineIndex

    /**
     * Runs only after every property above has been set from mapState, so the closure sees the
     * previous values. A null closure leaves a plain copy.
     */
    init {
        buildClosure?.invoke(this)
    }

    /**
     * Arguments are positional, and selectedPolylineIndex comes before stepAnnotations here,
     * unlike the property order above, so any reordering must follow MapState's constructor. build
     * can be called again after further edits.
     */
    fun build(): MapState = MapState(
        zoomLevel,
        center,
        userTrackingMode,
        userTrackingModeAppEvent,
        mapZoomOrCenterAppEvent,
        animatedZoom,
        immediateZoom,
        displayedAddress,
        visibleBounds,
        markerSelected,
        trafficAnnotations,
        encodedPolylineAndTrafficList,
        selectedPolylineIndex,
        stepAnnotations
    )
}
