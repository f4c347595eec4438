package com.telsavel.android.viamichelinmobile.action.address

import android.content.Context
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.telsavel.android.viamichelinmobile.action.common.MultiAction
import com.telsavel.android.viamichelinmobile.action.map.AddressOnMap
import com.telsavel.android.viamichelinmobile.action.map.MapZoomAndCenter
import com.telsavel.android.viamichelinmobile.action.map.SetUserTracking
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.ui.map.tracking.UserTrackingMode

/**
 * Action to execute when user search an address from an geo intent:
 * 1. user tracking mode is set to NONE
 * 2. we center on the searched destination
 * 3. we define the address detail (for preview panel)
 * 4. push the Addresse component on stack
 */
class SearchAddressFromGeoIntent(val ctx: Context, val location: LatLngMtp, val zoomLevel: Double) : MultiAction(
        listOf(
                SetUserTracking(UserTrackingMode.NONE),
                RemoveAdressAnnotation(), //to remove a POI annotation previously preselect
                MapZoomAndCenter(zoomLevel, LatLngMtp(location.latitude, location.longitude)),
                AddressDefined(ctx, location),
                AddressOnMap.SelectAddressDefined(),
                SetRouteAction(Route(RouteComponent.Home, RouteComponent.Address), false)
        )
)
