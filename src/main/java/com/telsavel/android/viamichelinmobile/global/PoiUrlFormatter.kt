/*
 * Builds the outbound web links shown for points of interest: affiliate-tagged detail URLs,
 * localized detail-page URLs and restaurant booking widget URLs. reformatUrl is the main path: it
 * rebuilds a detail URL only when it carries an aid query parameter, swaps that value for the
 * app's booking tracking id and appends a label. The label is a pipe-separated record for hotel
 * items or a dash-joined string for others, and both are derived from the current navigation route
 * and device type. getVMWebUrl and getTheForkUrl choose a host, locale and tracking code from the
 * JVM default Locale.
 */
package com.telsavel.android.viamichelinmobile.global

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.garvetor.android.reduxrouter.Route
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.common.URLUtils
import com.telsavel.android.viamichelinmobile.common.tablet.TabletDetector
import com.telsavel.android.viamichelinmobile.model.AddressListItemHotel
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.model.PoiListItemHotel
import com.telsavel.android.viamichelinmobile.model.PoiT
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.route.RoutesUtils
import com.telsavel.android.viamichelinmobile.state.ItineraryResultHeaderState
import com.telsavel.android.viamichelinmobile.state.NavigationStateApp
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.detailUrl
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.getPoiT
import java.net.URI

class PoiUrlFormatter(val context: Context) {

    /**
     * getPage and addRouteLabel both use the result labels, and getVMWebUrl picks among the
     * per-language prefixes, defaulting to the English one.
     */
    companion object {
        private const val AID = "aid"
        private const val MAP_RESULT_LABEL = "map.result"
        private const val ROUTE_RESULT_LABEL = "route.result"
        private const val POILIST_RESULT_LABEL = "poilist.result"
        private const val MICHELIN_DETAILS_PREFIX_URL_FR =
            "https://www.telsavel.fr/redirect/poi/"
        private const val MICHELIN_DETAILS_PREFIX_URL_DE =
            "https://www.telsavel.de/redirect/poi/"
        private const val MICHELIN_DETAILS_PREFIX_URL_EN =
            "https://www.telsavel.com/redirect/poi/"
        private const val MICHELIN_DETAILS_PREFIX_URL_ES =
            "https://www.telsavel.es/redirect/poi/"
        private const val MICHELIN_DETAILS_PREFIX_URL_IT =
            "https://www.telsavel.it/redirect/poi/"

        private const val THE_FORK_WIDGET_BASE_URL = "https://module.thefork.com/"
        private const val TYPE_RESTAURANT = "restaurant"
        private const val TYPE_TOURISM = "tourism"
    }

    /**
     * Returns null only when the item has no detail URL; a URL without an aid parameter comes back
     * unchanged.
     */
    fun reformatUrl(
        navigationState: NavigationStateApp,
        action: String,
        headerState: ItineraryResultHeaderState?,
        poiListItemBase: PoiListItemBase
    ): String? {
        val poiId = poiListItemBase.poiId
        val poiType = poiListItemBase.getPoiT()
        val poiDetailUrl = poiListItemBase.detailUrl() ?: return null

        // The rebuild below carries over only the scheme, authority and path and then re-adds
        // every query value, so Uri.Builder encodes each value again.
        if (shouldReformatUrl(poiDetailUrl)) {
            val queryParams = URLUtils.getQueryParams(poiDetailUrl)
            val uri = Uri.parse(poiDetailUrl)
            val newUrlBuilder = Uri.Builder()
                .scheme(uri.scheme)
                .authority(uri.authority)
                .appendEncodedPath(uri.encodedPath)

            // Keys keep the order URLUtils.getQueryParams yields, and repeated keys keep every
            // value.
            queryParams.forEach { entry: Map.Entry<String, List<String>> ->
                val queryEntryKey: String = entry.key
                val encodedValue: List<String> =
                    entry.value
                // One key can have multiple value, so iterate on the list
                for (queryEntryValue: String in encodedValue) {
                    // The aid param is replaced by the app's booking tracking id
                    newUrlBuilder.appendQueryParameter(
                        queryEntryKey,
                        if (queryEntryKey == AID) context.getString(R.string.booking_tracking) else queryEntryValue
                    )
                }
            }

            // A hotel type uses the detailed pipe-separated label; for example a restaurant id
            // "123" reached from [ItineraryResult, PoiDetail] on a phone, with a language code of
            // "fr", gets "vmapp-route.result-fr-hotel-123_device-mobile".
            if (poiType == PoiT.Hotel) {
                newUrlBuilder.appendQueryParameter(
                    "label",
                    createLabelString(
                        navigationState,
                        poiId,
                        action,
                        headerState,
                        poiListItemBase
                    )
                )
            } else {
                newUrlBuilder.appendQueryParameter(
                    "label",
                    "vmapp-"
                            + this.addRouteLabel(navigationState.route)
                            + "-" + LocalUtilsNG.getLocaleLanguageTwoLetters()
                            + this.addHotelId(poiId)
                            + this.addDeviceType()
                )
            }

            val newUrl: String = newUrlBuilder.toString()
            // java.net.URI.normalize removes "." and ".." path segments; the URI constructor
            // throws URISyntaxException if the rebuilt string does not parse.
            return URI(newUrl).normalize().toString()
        }

        return poiDetailUrl
    }

    /**
     * Both hotel variants produce sixteen pipe-separated fields with the id in the thirteenth.
     * PoiListItemHotel puts its subtype in the ninth field, while AddressListItemHotel leaves it
     * empty. Any other item type yields an empty label.
     */
    private fun createLabelString(
        navigationState: NavigationStateApp,
        id: String,
        action: String,
        headerState: ItineraryResultHeaderState?,
        poiListItemBase: PoiListItemBase
    ): String {
        var label = ""
        val emplacement = getEmplacement(navigationState.route, action)
        val language = LocalUtilsNG.getLocaleLanguageTwoLetters()
        val page = getPage(navigationState)
        val deviceType = if (TabletDetector.isTablet(context)) "tablet" else "mobile"
        // Without an itinerary header the departure and arrival fields stay empty, but the field
        // count does not change.
        val departureCity = headerState?.departureLabel ?: ""
        val destinationCity = headerState?.arrivalLabel ?: ""
        if (poiListItemBase is PoiListItemHotel) {
            val pr = poiListItemBase.price ?: ""
            val nbst = poiListItemBase.subtype ?: ""
            val hotelChain = poiListItemBase.bookingId ?: ""
            label =
                "vmapp|$emplacement|$language|$page|$deviceType|$departureCity|$destinationCity|$pr|$nbst||||$id|$hotelChain||"
        } else if (poiListItemBase is AddressListItemHotel) {
            val pr = poiListItemBase.price ?: ""
            val hotelChain = poiListItemBase.bookingId ?: ""
            label =
                "vmapp|$emplacement|$language|$page|$deviceType|$departureCity|$destinationCity|$pr|||||$id|$hotelChain||"
        }
        return label
    }

    /**
     * Order decides ties: for a route [Home, PoiList] with Address visited the result is
     * map.result, and without that visit it is poilist.result. An ItineraryResult route ending in
     * PoiDetail gives route.result, and an unmatched route gives an empty page field.
     */
    private fun getPage(navigationState: NavigationStateApp): String {
        val route = navigationState.route
        val firstComponent = RouteComponent.valueOf(route.components.first())
        val lastComponent = RouteComponent.valueOf(route.components.last())
        return when {
            firstComponent == RouteComponent.Home
                    && RoutesUtils.hasVisited(navigationState, RouteComponent.Address) -> MAP_RESULT_LABEL

            lastComponent == RouteComponent.PoiList
                    || lastComponent == RouteComponent.PoiListExpanded -> POILIST_RESULT_LABEL

            firstComponent == RouteComponent.ItineraryResult -> ROUTE_RESULT_LABEL
            firstComponent == RouteComponent.Home -> "home"
            else -> ""
        }
    }

    /**
     * Only the last route component counts: a list sheet gives "BSPL_" plus the action, a detail
     * sheet "BSPOI_", an address sheet "BSAddress_", and anything else an empty field.
     */
    private fun getEmplacement(route: Route, action: String): String {
        return if (ReduxUtils.lastComponentIs(route, RouteComponent.PoiList)
            || ReduxUtils.lastComponentIs(route, RouteComponent.PoiListExpanded)
        ) {
            "BSPL_$action"
        } else if (ReduxUtils.lastComponentIs(route, RouteComponent.PoiDetail)) {
            "BSPOI_$action"
        } else if (ReduxUtils.lastComponentIs(route, RouteComponent.Address)) {
            "BSAddress_$action"
        } else {
            ""
        }
    }

    /**
     * Reformatting depends only on the presence of the aid key, whatever its value.
     */
    fun shouldReformatUrl(
        web: String
    ): Boolean {
        val queryParams = URLUtils.getQueryParams(web)
        return !TextUtils.isEmpty(web)
                && (queryParams.keys.contains(AID))
    }

    /**
     * The first and last components are matched as a pair, so intermediate components are ignored,
     * and an unlisted pair adds an empty segment between "vmapp-" and the language dash.
     */
    private fun addRouteLabel(route: Route): String {
        val firstComponent = RouteComponent.valueOf(route.components.first())
        val lastComponent = RouteComponent.valueOf(route.components.last())
        return when (firstComponent to lastComponent) {
            RouteComponent.Home to RouteComponent.PoiDetail -> MAP_RESULT_LABEL
            RouteComponent.ItineraryResult to RouteComponent.PoiDetail -> ROUTE_RESULT_LABEL
            RouteComponent.Home to RouteComponent.PoiListExpanded,
            RouteComponent.ItineraryResult to RouteComponent.PoiListExpanded,
            RouteComponent.Home to RouteComponent.PoiList,
            RouteComponent.ItineraryResult to RouteComponent.PoiList -> POILIST_RESULT_LABEL

            else -> ""
        }
    }

    /**
     * The "hotel" tag is added for every non-hotel item that reaches this branch, whatever its
     * type.
     */
    private fun addHotelId(id: String): String {
        return "-hotel-$id"
    }

    private fun addDeviceType(): String {
        return "_device-" + if (TabletDetector.isTablet(context)) "tablet" else "mobile"
    }

    /**
     * Tourism maps to the tourism path and every other type to the restaurant path. The language
     * match ignores case, so de_AT with Tourism and id "42" gives the German prefix plus
     * "tourism/42". Languages outside the four listed fall back to the English prefix.
     */
    fun getVMWebUrl(details: PoiT, poiId: String): String {
        val suffix = if (details === PoiT.Tourism) TYPE_TOURISM else TYPE_RESTAURANT
        var baseUrl = MICHELIN_DETAILS_PREFIX_URL_EN
        if (java.util.Locale.getDefault()
                .getLanguage().compareTo(java.util.Locale.ITALIAN.getLanguage(), true) == 0
        ) {
            baseUrl = MICHELIN_DETAILS_PREFIX_URL_IT
        } else if (java.util.Locale.getDefault()
                .getLanguage().compareTo(java.util.Locale.GERMAN.getLanguage(), true) == 0
        ) {
            baseUrl = MICHELIN_DETAILS_PREFIX_URL_DE
        } else if (java.util.Locale.getDefault()
                .getLanguage().compareTo(LocalUtilsNG.SPANISH.getLanguage(), true) == 0
        ) {
            baseUrl = MICHELIN_DETAILS_PREFIX_URL_ES
        } else if (java.util.Locale.getDefault()
                .getLanguage().compareTo(java.util.Locale.FRENCH.getLanguage(), true) == 0
        ) {
            baseUrl = MICHELIN_DETAILS_PREFIX_URL_FR
        }
        return "$baseUrl$suffix/$poiId"
    }

    /**
     * The widget locale and the tracking code are resolved separately, the first from language
     * plus country and the second from country alone.
     */
    fun getTheForkUrl(theForkPoiId: String): String {
        return THE_FORK_WIDGET_BASE_URL + getTheForkLocale() + "/module/" + theForkPoiId + "/" + getTheForkTrackingCode()
    }

    /**
     * A language's own listed countries keep the full default locale string, such as "fr_BE". Any
     * other country falls back to that language's main market, so French in Canada becomes
     * "fr_FR", and unlisted languages become "en_GB". Java's getISO3Language and getISO3Country
     * throw MissingResourceException when no three-letter code exists.
     */
    private fun getTheForkLocale(): String {
        val locale: java.util.Locale = java.util.Locale.getDefault()
        return when (locale.getISO3Language()) {
            "fra" -> {
                if ((locale.getISO3Country() == "FRA")
                    || (locale.getISO3Country() == "BEL")
                    || (locale.getISO3Country() == "CHE")
                ) {
                    locale.toString()
                } else {
                    "fr_FR"
                }
            }

            "ita" -> {
                if (locale.getISO3Country() == "ITA") {
                    locale.toString()
                } else {
                    "it_IT"
                }
            }

            "por" -> {
                if (locale.getISO3Country() == "PRT") {
                    locale.toString()
                } else {
                    "pt_PT"
                }
            }

            "nld" -> {
                if ((locale.getISO3Country() == "NLD") || (locale.getISO3Country() == "BEL")) {
                    locale.toString()
                } else {
                    "nl_NL"
                }
            }

            "eng" -> {
                // Only Britain and Australia keep their own English locale, so en_US maps to
                // "en_GB".
                if ((locale.getISO3Country() == "GBR") || (locale.getISO3Country() == "AUS")) {
                    locale.toString()
                } else {
                    "en_GB"
                }
            }

            "spa" -> {
                if (locale.getISO3Country() == "ESP") {
                    locale.toString()
                } else {
                    "es_ES"
                }
            }

            "deu" -> {
                if ((locale.getISO3Country() == "DEU") || (locale.getISO3Country() == "AUT") || (locale.getISO3Country() == "CHE")) {
                    locale.toString()
                } else {
                    "de_DE"
                }
            }

            "swe" -> {
                if (locale.getISO3Country() == "SWE") {
                    locale.toString()
                } else {
                    "sv_SE"
                }
            }

            else -> {
                "en_GB"
            }
        }
    }

    /**
     * The code is keyed by country only, so an English speaker in Italy gets the Italian code even
     * though the locale segment reads "en_GB". Unlisted countries share the final fallback code.
     */
    private fun getTheForkTrackingCode(): String {
        return when (java.util.Locale.getDefault().getISO3Country()) {
            "SWE" -> "52031-3e6"
            "ITA" -> "52023-dd2"
            "NLD" -> "52033-f08"
            "ESP" -> "52025-6ab"
            "AUT" -> "81935-dce"
            "FRA" -> "52021-34b"
            "PRT" -> "52027-c36"
            "BEL" -> "81930-1c3"
            "DEU" -> "52085-021"
            "CHE" -> "81933-047"
            else -> "52019-5f3"
        }
    }

}
