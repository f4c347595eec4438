package com.mapbox.navigation.ui.routealert

import com.mapbox.navigation.base.trip.model.alert.MFRouteAlertInfo

/**
 * Two alerts count as equal when their messages match, including when both are null.
 */
fun MFRouteAlertInfo.checkForEquality(routeAlertInfo: MFRouteAlertInfo): Boolean {
    //In this algorithm we are determining that if a certain Route Alert  having common message is already present
    return this.message == routeAlertInfo.message
}
