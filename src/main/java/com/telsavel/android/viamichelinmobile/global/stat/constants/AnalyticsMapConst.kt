/*
 * Map zoom, geolocation and map type click names, plus a map style load failure name with two keys
 * for its error detail.
 */
package com.telsavel.android.viamichelinmobile.global.stat.constants

object AnalyticsMapConst {

    const val hiddenMapZoomIn = "map.form.zoomin.clic"
    const val hiddenMapZoomOut = "map.form.zoomout.clic"
    const val hiddenMapTypeSatellite = "options.maptype.sat.clic"
    const val hiddenMapTypeModern = "options.maptype.michelinmodern.clic"
    const val hiddenMapTypeMichelin = "options.maptype.michelin.clic"
    const val hiddenMapFormGeolocClic = "map.form.geoloc.clic"
    /**
     * This is an event name; the two vm_ keys below carry its description and reason.
     */
    const val hiddenMapFailLoadingStyle = "map.loading.failed"
    const val paramMapFailLoadingDescription = "vm_loading_error_description"
    const val paramMapFailLoadingReason = "vm_loading_error_failure_reason"
}
