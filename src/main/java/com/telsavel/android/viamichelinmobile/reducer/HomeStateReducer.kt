/*
 * Builds the home screen state from its map, address sheet, POI and route-POI dialog parts, and
 * adjusts that state when navigation returns to the screen. On forward actions other than a reset,
 * every sub-reducer sees the action. The bottom sheet state lives in an instance field that only
 * BottomSheetAction and ResetHomeState change, so it persists across calls regardless of the
 * incoming state. When coming back, the last components of the old and new routes decide which
 * address and POI selections are cleared or restored and which marker is selected, and leaving the
 * CGU screen restores the GPS button. Going back leaves the state unchanged.
 */
package com.telsavel.android.viamichelinmobile.reducer

import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.reduxrouter.Route
import com.telsavel.android.viamichelinmobile.action.BottomSheetAction
import com.telsavel.android.viamichelinmobile.action.ResetHomeState
import com.telsavel.android.viamichelinmobile.action.poi.InitialPoiListFetched
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.model.PoiNG
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.state.AppState
import com.telsavel.android.viamichelinmobile.state.GuidanceLauncherButtonState
import com.telsavel.android.viamichelinmobile.state.HomeState
import com.telsavel.android.viamichelinmobile.state.HomeStateBuilder
import com.telsavel.android.viamichelinmobile.state.MapStateBuilder
import com.telsavel.android.viamichelinmobile.state.MarkerSelected
import com.telsavel.android.viamichelinmobile.state.PoiRefreshButtonState
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState

class HomeStateReducer : SubStateReducer<HomeState>(RouteComponent.Home, AppState::homeState) {

    private val mapStateReducer = MapStateReducer()
    private val bottomSheetAddressReducer = BottomSheetAddressReducer()
    private val poiReducer = PoiReducer()
    private val itiPoiDialogReducer = ItiPoiDialogReducer()
    /**
     * Null until the first BottomSheetAction or reset. Every state built in buildGoState takes
     * this value, not state.bottomSheetState.
     */
    private var bottomSheetState: BottomSheetState? = null

    override fun buildGoState(state: HomeState, action: Action): HomeState {
        val resetState = action is ResetHomeState
        // A reset skips every sub-reducer and also resets the remembered bottom sheet state, so
        // older values do not reappear on the next action.
        if (resetState) {
            val initialState = HomeState.initial()
            bottomSheetState = initialState.bottomSheetState
            return initialState
        }

        // Each of the four sub-reducers runs on its own slice for every action other than a reset.
        val mapState = mapStateReducer.reduce(action, state.mapState)
        val bottomSheetAddressState = bottomSheetAddressReducer.reduce(action, state.bottomSheetAddressState)
        val poiState = poiReducer.reduce(action, state.poiState)
        val itiPoiDialogState = itiPoiDialogReducer.reduce(action, state.itiPoiDialogState)

        if (action is BottomSheetAction) {
            bottomSheetState = action.bottomSheetState
        }

        return when (action) {
            is InitialPoiListFetched -> {
                HomeState(
                    mapState = mapState,
                    bottomSheetAddressState = bottomSheetAddressState,
                    poiState = poiState.copy(poiRefreshButtonState = when (mapState.visibleBounds.contains(action.center)) {
                        true -> poiState.poiRefreshButtonState
                        false -> PoiRefreshButtonState.Visible
                    }),
                    itiPoiDialogState = itiPoiDialogState,
                    bottomSheetState = bottomSheetState
                )
            }
            else -> {
                if (resetState) HomeState.initial()
                else HomeState(
                    mapState,
                    bottomSheetAddressState,
                    poiState,
                    itiPoiDialogState,
                    bottomSheetState
                )
            }
        }
    }

    override fun buildComebackState(state: HomeState, oldRoute: Route, newRoute: Route): HomeState {
        // The screen being left is the last component of the old route, and the screen shown again
        // is the last component of the new route. Each component must be a RouteComponent name, or
        // valueOf throws.
        val oldPreviousRoute: RouteComponent = RouteComponent.valueOf(oldRoute.components.last())
        val newPreviousRoute: RouteComponent = RouteComponent.valueOf(newRoute.components.last())
        var selectedPoiType: PoiTypeNG = state.poiState.selectedPoiType
        var displayedAddress: LatLngMtp? = state.mapState.displayedAddress
        var markerSelected: MarkerSelected = state.mapState.markerSelected
        var poiAnnotations: List<PoiNG>? = state.poiState.poiAnnotationState.poiAnnotations
        var poiSelected: PoiNG? = state.poiState.poiAnnotationState.poiAnnotationSelected
        var previousPoiSelected: PoiNG? = state.poiState.poiAnnotationState.previousPoiSelected
        var mapZoomOrCenterAppEvent: Boolean = state.mapState.mapZoomOrCenterAppEvent
        var userTrackingModeAppEvent: Boolean = state.mapState.userTrackingModeAppEvent
        var poiRefreshButtonState: PoiRefreshButtonState = state.poiState.poiRefreshButtonState
        var guidanceLauncherButtonState: GuidanceLauncherButtonState =
            state.bottomSheetAddressState.guidanceLauncherButtonState

        // Back on the root screen: clear the displayed address and the POI selection
        if (newRoute.components.size == 1) {
            displayedAddress = null
            poiAnnotations = null
            poiSelected = null
            selectedPoiType = PoiTypeNG.None()
            poiRefreshButtonState = PoiRefreshButtonState.Invisible
        } else {
            // Leaving a POI detail drops only the selection; leaving the POI list also drops the
            // annotations, the chosen type and the refresh button.
            when (oldPreviousRoute) {
                RouteComponent.PoiDetail -> poiSelected = null
                RouteComponent.PoiList -> {
                    poiSelected = null
                    poiAnnotations = null
                    selectedPoiType = PoiTypeNG.None()
                    poiRefreshButtonState = PoiRefreshButtonState.Invisible
                }
                RouteComponent.Address -> displayedAddress = null
                else -> {
                }
            }

            when (newPreviousRoute) {
                // Returning to a POI detail reselects the POI remembered as previous, when there
                // is one, and then forgets it.
                RouteComponent.PoiDetail -> {
                    markerSelected = MarkerSelected.Poi
                    state.poiState.poiAnnotationState.previousPoiSelected?.let { poiSelected = it }
                    previousPoiSelected = null
                }
                RouteComponent.Address -> markerSelected =
                    MarkerSelected.Address
                else -> {
                }
            }
        }

        // Both flags are raised only for routes that ReduxUtils.firstComponentIs places under
        // Home; otherwise they keep their current values.
        if (ReduxUtils.firstComponentIs(newRoute, RouteComponent.Home)) {
            mapZoomOrCenterAppEvent = true
            userTrackingModeAppEvent = true
        }

        // Leaving the CGU screen puts the guidance button back to GPS, as CGUDenied does in
        // GuidanceLauncherReducer.
        if (oldPreviousRoute == RouteComponent.CGU) {
            guidanceLauncherButtonState = GuidanceLauncherButtonState.GPS
        }

        // Only the fields tracked above are replaced; everything else in the map, POI and address
        // states is copied from state.
        return HomeStateBuilder(state) {
            it.mapState = MapStateBuilder(state.mapState) { mapStateBuilder ->
                mapStateBuilder.displayedAddress = displayedAddress
                mapStateBuilder.markerSelected = markerSelected
                mapStateBuilder.markerSelected = markerSelected
                mapStateBuilder.mapZoomOrCenterAppEvent = mapZoomOrCenterAppEvent
                mapStateBuilder.userTrackingModeAppEvent = userTrackingModeAppEvent
            }.build()
            it.poiState = state.poiState.copy(
                selectedPoiType = selectedPoiType,
                poiAnnotationState = state.poiState.poiAnnotationState.copy(
                    poiAnnotations,
                    poiSelected,
                    previousPoiSelected
                ),
                poiRefreshButtonState = poiRefreshButtonState
            )
            it.bottomSheetAddressState =
                state.bottomSheetAddressState.copy(guidanceLauncherButtonState = guidanceLauncherButtonState)
        }.build()
    }

    /**
     * Back navigation keeps the state unchanged.
     */
    override fun buildBackState(state: HomeState): HomeState = state
}
