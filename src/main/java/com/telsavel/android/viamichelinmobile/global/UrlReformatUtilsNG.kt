/*
 * Builds outbound links for point-of-interest screens. reformatUrl rewrites a URL only when it has
 * an aid query parameter: it replaces every aid value with the booking_tracking string and appends
 * a label for screen path, language, hotel id and device type. Other URLs come back unchanged.
 * getWebUrl builds a details link from a per-language prefix, a tourism or restaurant segment and
 * the POI id. Both methods pick the language from Locale.getDefault() with the same ladder, so the
 * two ladders must stay in step.
 */
package com.telsavel.android.viamichelinmobile.global

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.garvetor.android.reduxrouter.Route
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.common.URLUtils
import com.telsavel.android.viamichelinmobile.common.tablet.TabletDetector
import com.telsavel.android.viamichelinmobile.model.PoiT
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import java.util.Locale

class UrlReformatUtilsNG(val context: Context) {
    private val AID : String = "aid"
    private val MAP_RESULT_LABEL : String = "map.result"
    private val ROUTE_RESULT_LABEL : String = "route.result"
    private val POILIST_RESULT_LABEL : String = "poilist.result"
    private val GUIDANCE_RESULT_LABEL : String = "guidance.result"

    private val SPANISH: Locale = Locale("es", "ES")
    private val MICHELIN_DETAILS_PREFIX_URL_FR = "https://www.telsavel.fr/redirect/poi/"
    private val MICHELIN_DETAILS_PREFIX_URL_DE = "https://www.telsavel.de/redirect/poi/"
    private val MICHELIN_DETAILS_PREFIX_URL_EN = "https://www.telsavel.com/redirect/poi/"
    private val MICHELIN_DETAILS_PREFIX_URL_ES = "https://www.telsavel.es/redirect/poi/"
    private val MICHELIN_DETAILS_PREFIX_URL_IT = "https://www.telsavel.it/redirect/poi/"
    private val TYPE_TOURISM = "tourism"
    private val TYPE_RESTAURANT = "restaurant"

    fun reformatUrl(id : String, web : String, route : Route) : String {
        if (shouldReformatUrl(web)) {
            val queryParams : MutableMap<String, MutableList<String?>> = URLUtils.getQueryParams(web)
            val baseUrl : Uri = Uri.parse(web)
            val builder = Uri.Builder()
            // Only the scheme, authority and encoded path are copied; the query is rebuilt from
            // the parsed map below.
            builder.scheme(baseUrl.scheme).authority(baseUrl.authority).appendEncodedPath(baseUrl.encodedPath)
            for(queryName in queryParams.keys) {
                // The !! holds because each key comes from the same map; a parameter with several
                // values is appended once per value.
                for(queryValue in queryParams[queryName]!!) {
                    var finalValue = queryValue
                    // Every aid value is overwritten with the booking_tracking resource string,
                    // whatever it held.
                    if(queryName == AID) {
                        finalValue = context.getString(R.string.booking_tracking)
                    }
                    builder.appendQueryParameter(queryName, finalValue)
                }
            }
            // Example: a route from Home to PoiDetail, a German locale and id 42 on a phone give
            // vmapp-map.result-de-hotel-42_device-mobile; an unmatched route leaves an empty
            // segment, as in vmapp--de-hotel-42_device-mobile.
            builder.appendQueryParameter("label", "vmapp-" + addRouteLabel(route) + addLocaleLanguage() + addHotelId(id) + addDeviceType())
            return "" + builder
        } else {
            return web
        }
    }

    /**
     * Requires a non-empty URL whose parsed query has an aid key; reformatUrl then parses the
     * query a second time.
     */
    private fun shouldReformatUrl(web : String) : Boolean {
        val queryParams : MutableMap<String, MutableList<String?>> = URLUtils.getQueryParams(web)
        return (!TextUtils.isEmpty(web) && queryParams.keys.contains(AID))
    }

    private fun addRouteLabel(route : Route) : String {
        // Only the first and last route components decide the label; valueOf throws if a component
        // name matches no RouteComponent constant.
        val startingPoint = RouteComponent.valueOf(route.components.first())
        val endingPoint = RouteComponent.valueOf(route.components.last())
        return when(Pair(startingPoint, endingPoint)) {
            Pair(RouteComponent.Home, RouteComponent.PoiDetail) -> MAP_RESULT_LABEL
            Pair(RouteComponent.ItineraryResult, RouteComponent.PoiDetail) -> ROUTE_RESULT_LABEL
            // The four pairs of a Home or ItineraryResult start with a PoiList or PoiListExpanded
            // end all share the list label.
            Pair(RouteComponent.Home, RouteComponent.PoiListExpanded),
            Pair(RouteComponent.ItineraryResult, RouteComponent.PoiListExpanded),
            Pair(RouteComponent.Home, RouteComponent.PoiList),
            Pair(RouteComponent.ItineraryResult, RouteComponent.PoiList) -> POILIST_RESULT_LABEL
            else -> ""
        }
    }

    private fun addLocaleLanguage() : String {
        // English is the fallback. Language codes are compared ignoring case, so any
        // Spanish-language locale, such as es_MX, gives -es.
        var language = Locale.ENGLISH.language
        if (Locale.getDefault().language.compareTo(Locale.ITALIAN.language, true) == 0) {
            language = Locale.ITALIAN.language
        }
        else if (Locale.getDefault().language.compareTo(Locale.GERMAN.language, true) == 0) {
            language = Locale.GERMAN.language
        }
        else if (Locale.getDefault().language.compareTo(SPANISH.language, true) == 0) {
            language = SPANISH.language
        }
        else if (Locale.getDefault().language.compareTo(Locale.FRENCH.language, true) == 0) {
            language = Locale.FRENCH.language
        }
        return "-" + language
    }

    private fun addHotelId(id : String) : String {
        return "-hotel-" + id
    }

    private fun addDeviceType() : String {
        return "_device-" + (if (TabletDetector.isTablet(context)) "tablet" else "mobile")
    }

    fun getWebUrl(details : PoiT, poiId : String?) : String {
        // Only PoiT.Tourism maps to the tourism segment; every other PoiT value falls through to
        // restaurant.
        val type = if (details == PoiT.Tourism) TYPE_TOURISM else TYPE_RESTAURANT
        var language = MICHELIN_DETAILS_PREFIX_URL_EN
        if (Locale.getDefault().language.compareTo(Locale.ITALIAN.language, true) == 0) {
            language = MICHELIN_DETAILS_PREFIX_URL_IT
        }
        else if (Locale.getDefault().language.compareTo(Locale.GERMAN.language, true) == 0) {
            language = MICHELIN_DETAILS_PREFIX_URL_DE
        }
        else if (Locale.getDefault().language.compareTo(SPANISH.language, true) == 0) {
            language = MICHELIN_DETAILS_PREFIX_URL_ES
        }
        else if (Locale.getDefault().language.compareTo(Locale.FRENCH.language, true) == 0) {
            language = MICHELIN_DETAILS_PREFIX_URL_FR
        }
        // Example: a French default locale, Tourism and id abc give the .fr prefix followed by
        // tourism/abc; unmatched languages use the .com prefix.
        return "$language$type/$poiId"
    }
}
