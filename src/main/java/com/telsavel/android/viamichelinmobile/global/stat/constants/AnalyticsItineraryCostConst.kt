/*
 * Display and click names for the route cost view.
 */
package com.telsavel.android.viamichelinmobile.global.stat.constants

object AnalyticsItineraryCostConst {
    const val viewRouteCostDisplay = "route.iticost.display"
    const val viewRouteCostClic = "route.iticost.clic"
}
