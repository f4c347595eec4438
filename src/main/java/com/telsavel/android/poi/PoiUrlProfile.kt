/*
 * Holds mutable global endpoint and key settings that the repositories read when they build their
 * Retrofit services. An empty traffic or partner URL means production.
 */
package com.telsavel.android.poi

object PoiUrlProfile {
    const val POI_PROD_BASE_URL = "https://affrest.example"
    const val TRAFFIC_PROD_BASE_URL = "https://mrest.example"
    const val PARTNER_PROD_BASE_URL = "https://mstatic.example"
    const val PROD_AUTH_KEY = "YOUR_POI_AUTH_KEY"

    var poiBaseUrl = POI_PROD_BASE_URL
    var poiAuthKey = PROD_AUTH_KEY
    var trafficBaseUrl = ""
    var trafficAuthKey = ""
    var partnerBaseUrl = ""
}
