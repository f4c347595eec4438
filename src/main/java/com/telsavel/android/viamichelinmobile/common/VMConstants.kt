/*
 * Gathers shared constants: keys for passing location data, redirect paths for different
 * authorization flows, names of settings for ads, a datasheet script and search, and one numeric
 * search precision.
 */
package com.telsavel.android.viamichelinmobile.common

object VMConstants {
    const val locationViewKey: String = "LOCATION_VIEW_KEY"
    const val locationsKey: String = "LOCATIONS_KEY"
    const val redirectUriV7: String = "/authorizev7"
    const val redirectUriV8: String = "/auth"
    const val redirectUriSearch: String = "/authorize_search"
    const val appnexusEnabled: String = "appnexus_enabled"
    const val scriptHideElements: String = "script_hide_datasheet_elements"
    const val algoliaAppId = "ALGOLIA_APP_ID"
    const val algoliaSearchIndex = "algolia_search_index"
    const val algoliaSearchApiKey = "algolia_search_api_key"
    const val algoliaSearchEnabled = "algolia_search_enabled"
    /**
     * Unlike the other members this is an Int value, not a String key.
     */
    const val algoliaAroundPrecision = 5000
}
