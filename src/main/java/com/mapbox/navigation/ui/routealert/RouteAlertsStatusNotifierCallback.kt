/*
 * Callback that receives every route alert type's enabled state as one map.
 */
package com.mapbox.navigation.ui.routealert

import com.mapbox.navigation.ui.alert.RouteAlertType

interface RouteAlertsStatusNotifierCallback {
    fun notifyRouteAlertsUpdatedStatus(routeAlertsStatus: Map<RouteAlertType, Boolean>)
}
