/*
 * Six camelCase key strings; only the first identifier adds a Key suffix that its string lacks.
 */
package com.telsavel.android.viamichelinmobile.global.stat.constants

object CrashlyticsKeyConst {

    const val isUserConnectedKey = "isUserConnected"
    const val userHasWork = "userHasWork"
    const val userHasHome = "userHasHome"
    const val userHasVehicle = "userHasVehicle"
    const val currentRoute = "currentRoute"
    const val routeHistory = "routeHistory"
}
