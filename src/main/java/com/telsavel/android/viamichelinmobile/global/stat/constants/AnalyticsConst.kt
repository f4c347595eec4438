/*
 * Shared keys, true and false as text, screen names, click names and popup name parts used across
 * features. Every member is a const val, so its text is copied into callers at compile time and a
 * change needs them rebuilt.
 */
package com.telsavel.android.viamichelinmobile.global.stat.constants

object AnalyticsConst {

    const val paramOrigin = "vm_origin"
    const val paramCheckedKey = "vm_checked"
    /**
     * True and false are sent as lowercase text, not as Boolean values.
     */
    const val paramTrueValue = "true"
    const val paramFalseValue = "false"

    // Vues
    const val viewRouteHome = "homepage"
    const val viewRouteCalculated = "route.calculated"
    const val viewRouteSummary = "route.map.display"
    const val viewRouteSummaryChange = "route.map.trace.display"
    const val viewRouteRoadsheet = "route.roadsheet.display"
    const val viewRouteRoadsheetChange = "route.roadsheet.trace.display"
    const val viewAddressSearch = "map.form"

    // Event cust√©
    const val hiddenAddressOptions = "address.form.clic"
    const val hiddenAddressFavourites = "mcm.favorite.address.add"
    const val hiddenAddressIti = "address.route.clic"
    const val hiddenAddressExpanded = "address.hotels.detail.swipe"
    const val hiddenAddressHotelClic = "address.hotels.preview.clic"
    const val hiddenAddressHotelMoreClic = "address.hotels.seehotels.clic"
    const val hiddenAddressHotelLastItemClic = "address.hotels.endlist.seehotels.clic"
    const val hiddenItiFavourites = "mcm.favorite.route.add"
    const val hiddenPoiTraffic = "poi.traffic.clic"

    // Popup
    const val viewComponentHighlightCampaignPopupPrefix = "poi"
    const val viewComponentHighlightCampaignPopupShowSuffix = "popup"

    // Traffic
    const val paramTrafficActivated = "vm_traffic_activated"

}
