/*
 * Names of the route segments. Segment strings are turned into these constants with valueOf, so
 * each string must match a constant's name exactly, including case.
 */
package com.telsavel.android.viamichelinmobile.route

enum class RouteComponent {
    Home,
    Address,
    PoiList,
    PoiListExpanded,
    PoiDetailExpanded,
    PoiDetail,
    Traffic,
    CGU,
    ItineraryResult,
    ItineraryDetail,
    ItinerarySearch,
    RoadSheet,
    AddVehicle,
    PoiFilter,
    ItiPoiDialog,
    CostView,
}
