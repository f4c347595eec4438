package com.telsavel.android.viamichelinmobile.action.address

import android.content.Context
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.action.common.MultiAction
import com.telsavel.android.viamichelinmobile.action.map.AddressOnMap
import com.telsavel.android.viamichelinmobile.action.map.MapZoomAndCenter
import com.telsavel.android.viamichelinmobile.action.map.SetUserTracking
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.ui.map.tracking.UserTrackingMode

/**
 * Action to execute when user search an address from home screen:
 * 1. user tracking mode is set to NONE
 * 2. we center on the searched destination
 * 3. we define the address detail (for preview panel)
 * 4. push the Addresse component on stack
 */
class AddressSearchedOnHome(val ctx: Context, val location: GeocodedLocation, zoom: Double) : MultiAction(
        listOf(
                SetUserTracking(UserTrackingMode.NONE),
                RemoveAdressAnnotation(), //to remove a POI annotation previously preselect
                MapZoomAndCenter(zoom, LatLngMtp(location.latitude, location.longitude)),
                AddressDetailFetched(ctx, location),
                AddressDefined(ctx, LatLngMtp(location.latitude, location.longitude)),
                AddressOnMap.SelectAddressDefined(),
                SetRouteAction(Route(RouteComponent.Home, RouteComponent.Address), false)
        )
)
