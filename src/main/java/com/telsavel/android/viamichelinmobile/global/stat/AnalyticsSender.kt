/*
 * Turns user actions and screen displays into named analytics hits, each with an optional map of
 * string parameters. Almost every public method passes through the single shared analyticsFacade
 * as either logHidden or logView. sendItiStats is the one exception and posts a view Hit straight
 * to AnalyticsEventBroadcast. Parameters come from a few private helpers: the itinerary helpers
 * read the selected route and its options, getPage and getOrigin read the navigation route, and
 * the location helpers read a GeocodedLocation. The object keeps no state between calls beyond the
 * facade, so callers can invoke the send methods in any order.
 */
package com.telsavel.android.viamichelinmobile.global.stat

import android.content.Context
import android.text.TextUtils
import com.garvetor.analytics.AnalyticsEventBroadcast
import com.garvetor.analytics.data.Hit
import com.garvetor.android.navigation.core.domain.graph.Itinerary
import com.garvetor.android.utils.MLog
import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.ItiPoiDialogAction
import com.telsavel.android.viamichelinmobile.global.exhaustive
import com.telsavel.android.viamichelinmobile.model.AddressListItemHotel
import com.telsavel.android.viamichelinmobile.model.GasStationPoiNG
import com.telsavel.android.viamichelinmobile.model.HotelPoiNG
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps
import com.telsavel.android.viamichelinmobile.model.ParkingPoiNG
import com.telsavel.android.viamichelinmobile.model.PartnerPoiBarConfig
import com.telsavel.android.viamichelinmobile.model.PartnerPoiNG
import com.telsavel.android.viamichelinmobile.model.PoiNG
import com.telsavel.android.viamichelinmobile.model.PoiT
import com.telsavel.android.viamichelinmobile.model.RestaurantPoiNG
import com.telsavel.android.viamichelinmobile.model.SightPoiNG
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.route.RoutesUtils
import com.telsavel.android.viamichelinmobile.state.NavigationStateApp
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import java.text.DecimalFormat

object AnalyticsSender {

    /**
     * A single facade instance is created when the object is first initialized, and every method
     * except sendItiStats sends through it.
     */
    private val analyticsFacade: AnalyticsFacade = AnalyticsFacade()

    /**
     * Picks the hit-name suffix in getHitSuffixOf, which is used by itiPoiDialogActionClicked.
     */
    enum class ButtonPoiDialogActionClicked {
        Destination,
        Departure,
        Step
    }

    fun zoomInClicked() = analyticsFacade.logHidden("map.form.zoomin.clic")

    fun zoomOutClicked() = analyticsFacade.logHidden("map.form.zoomout.clic")

    fun trackingClicked() = analyticsFacade.logHidden("map.form.geoloc.clic")

    /**
     * An unchecked toggle sends nothing, so only the switch to "on" is recorded.
     */
    fun trafficClicked(checked: Boolean) {
        if (checked) analyticsFacade.logHidden("poi.traffic.clic")
    }

    /**
     * The three status strings are stored exactly as they are received. The traffic flag is stored
     * as "true" or "false".
     */
    fun sendHomePageStat(
        statStatus: String,
        contactStatus: String,
        notifStatus: String,
        trafficActivated: Boolean
    ) {
        MLog.i("AnalyticsSender", "sendHomePageLocation $statStatus" +
                "sendHomePageContact $contactStatus " +
                "sendHomePageNotif $notifStatus " +
                "sendHomePageTrafficActivated $trafficActivated")

        // Note that the key names do not follow the parameter order: notifStatus goes under the
        // notification key and contactStatus goes under the contact key.
        val params = HashMap<String, String>()
        params["vm_location_authorization_status"] = statStatus
        params["vm_notification_authorization_status"] = notifStatus
        params["vm_contact_authorization_status"] = contactStatus
        params["vm_traffic_activated"] = trafficActivated.toString()

        analyticsFacade.logView("homepage", params)
    }

    fun sendSummaryView(
        itineraries: List<Itinerary>?,
        itineraryOptionsWithSteps: ItineraryOptionsWithSteps?
    ) {
        // Always reports the first route, at index 0. If the list is null or empty, or the options
        // are null, params is null and the view is still logged.
        val params= getItineraryValues(itineraries, itineraryOptionsWithSteps, 0)
        analyticsFacade.logView("route.map.display", params)
    }

    fun sendSummaryChangeView(
        itineraries: List<Itinerary>?,
        itineraryOptionsWithSteps: ItineraryOptionsWithSteps?,
        index: Int,
    ) {
        // An index outside the list yields null params, but the view is still logged.
        val params = getItineraryValues(itineraries, itineraryOptionsWithSteps, index)
        analyticsFacade.logView("route.map.trace.display", params)
    }

    /**
     * Nothing is sent if either argument is null or the list is empty. Only the first itinerary is
     * described, and the Hit is built and posted directly rather than through analyticsFacade.
     */
    fun sendItiStats(itineraries: List<Itinerary>?, itineraryOptionsWithSteps: ItineraryOptionsWithSteps?) {
        if (itineraries != null && itineraryOptionsWithSteps != null) {
            itineraries.firstOrNull()?.let { itinerary ->
                AnalyticsEventBroadcast.getInstance().hit(
                    Hit.createViewWithParameters(
                        "route.calculated",
                        getItineraryValues(itinerary, itineraryOptionsWithSteps)
                    )
                )
            }
        }
    }

    /**
     * Only the hotel and partner branches attach parameters. A null poi, or a subtype not listed
     * here, logs nothing.
     */
    fun sendSelectPoiDefined(poi: PoiNG?, navigationState: NavigationStateApp) {
        val params = HashMap<String, String>()
        if (poi is HotelPoiNG) {
            params["vm_page"] = getPage(navigationState)
            analyticsFacade.logHidden("poi.hotels.annotation.clic", params)
        } else if (poi is ParkingPoiNG) {
            analyticsFacade.logHidden("poi.parkings.annotation.clic")
        } else if (poi is RestaurantPoiNG) {
            analyticsFacade.logHidden("poi.restaurants.annotation.clic")
        } else if (poi is SightPoiNG) {
            analyticsFacade.logHidden("poi.tourism.annotation.clic")
        } else if (poi is GasStationPoiNG) {
            analyticsFacade.logHidden("poi.services.annotation.clic")
        } else if(poi is PartnerPoiNG) {
            // A partner with a null param is logged with an empty map rather than a null entry.
            poi.param?.let { params["param"] = it }
            analyticsFacade.logHidden("poi.adinmap.annotation.clic", params)
        }
    }

    fun sendSelectPoiTraffic() {
        analyticsFacade.logHidden("poi.traffic.annotation.clic")
    }

    fun sendDetailPoiClicked(
        poiType: PoiT,
        provider: String?,
        navigationState: NavigationStateApp,
        name: String?,
        country: String?,
        city: String?,
        postalCode: String?,
        poiId: String?
    ) {
        // vm_origin comes from the deepest route component, and vm_page comes from the first one
        // and from the visit history. Both are set before the type switch, so every logged hit
        // carries them.
        val lastRoute = RoutesUtils.lastComponent(navigationState.route)
        val params = HashMap<String, String?>()
        params["vm_origin"] = getOrigin(lastRoute)
        params["vm_page"] = getPage(navigationState)
        // Restaurant and Hotel attach the full detail set, Partner adds only provider, and Tourism
        // adds nothing. Any other type gives a null name, so nothing is logged.
        val hitName = when (poiType) {
            PoiT.Restaurant -> {
                params["vm_country"] = country
                params["vm_city"] = city
                params["vm_cp"] = postalCode
                params["vm_name"] = name
                params["vm_id"] = poiId
                params["provider"] = provider
                "poi.restaurants.detail.clic"
            }
            PoiT.Hotel -> {
                params["provider"] = provider
                params["vm_country"] = country
                params["vm_city"] = city
                params["vm_cp"] = postalCode
                params["vm_name"] = name
                params["vm_id"] = poiId
                "poi.hotels.detail.clic"
            }
            PoiT.Partner -> {
                params["provider"] = provider
                "poi.adinmap.detail.clic"
            }
            PoiT.Tourism -> "poi.tourism.detail.clic"
            else -> null
        }.exhaustive

        hitName?.let { analyticsFacade.logHidden(it, params) }
    }

    fun sendBookPoiClicked(
        details: PoiT,
        provider: String?,
        navigationState: NavigationStateApp,
        name: String?,
        country: String?,
        city: String?,
        postalCode: String?,
        poiId: String?
    ) {
        // Unlike the detail hit, every detail field is filled before the type is known. Types
        // without a name here, such as Tourism or GasStation, log nothing at all.
        val params = HashMap<String, String?>()
        val lastRoute = RoutesUtils.lastComponent(navigationState.route)
        params["vm_origin"] = getOrigin(lastRoute)
        params["vm_page"] = getPage(navigationState)
        params["vm_country"] = country
        params["vm_city"] = city
        params["vm_cp"] = postalCode
        params["vm_name"] = name
        params["vm_id"] = poiId
        params["provider"] = provider
        val hitName = when (details) {
            PoiT.Restaurant -> "poi.restaurants.book.clic"
            PoiT.Hotel -> "poi.hotel.book.clic"
            PoiT.Partner -> "poi.adinmap.book.clic"
            PoiT.Parking -> "poi.parkings.book.clic"
            else -> null
        }
        hitName?.let { analyticsFacade.logHidden(it, params) }
    }

    /**
     * Only the four filterable categories produce a hit. None, Parking, Partner and null
     * deliberately resolve to Unit.
     */
    fun sendBSResetFilter(selectedPoiType: PoiTypeNG?) {
        when (selectedPoiType) {
            is PoiTypeNG.Hotel -> analyticsFacade.logHidden("poi.hotels.deletefilter")
            is PoiTypeNG.Restaurant -> analyticsFacade.logHidden("poi.restaurants.deletefilter")
            is PoiTypeNG.Service -> analyticsFacade.logHidden("poi.services.deletefilter")
            is PoiTypeNG.Tourism -> analyticsFacade.logHidden("poi.tourism.deletefilter")
            is PoiTypeNG.None, is PoiTypeNG.Parking, is PoiTypeNG.Partner, null -> Unit
        }.exhaustive
    }

    /**
     * Uses the same category split as sendBSResetFilter, but with the filter-click hit names.
     */
    fun sendBSFilterClic(selectedPoiType: PoiTypeNG?) {
        when (selectedPoiType) {
            is PoiTypeNG.Hotel -> analyticsFacade.logHidden("poi.hotels.filter.clic")
            is PoiTypeNG.Restaurant -> analyticsFacade.logHidden("poi.restaurants.filter.clic")
            is PoiTypeNG.Service -> analyticsFacade.logHidden("poi.services.filter.clic")
            is PoiTypeNG.Tourism -> analyticsFacade.logHidden("poi.tourism.filter.clic")
            is PoiTypeNG.None, is PoiTypeNG.Parking, is PoiTypeNG.Partner, null -> Unit
        }.exhaustive
    }

    fun sendBSExtendSearch(selectedPoiType: PoiTypeNG) {
        // The when yields a hit name or null, and the trailing let runs only for a non-null name.
        // So None is the single case that sends nothing.
        when (selectedPoiType) {
            is PoiTypeNG.None -> null
            is PoiTypeNG.Hotel -> "poi.hotels.extendsearch"
            is PoiTypeNG.Restaurant -> "poi.restaurants.extendsearch"
            is PoiTypeNG.Tourism -> "poi.tourism.extendsearch"
            is PoiTypeNG.Service -> "poi.services.extendsearch"
            is PoiTypeNG.Parking -> "poi.parkings.extendsearch"
            is PoiTypeNG.Partner -> "poi.adinmap.extendsearch"
        }?.let {
            analyticsFacade.logHidden(it)
        }
    }

    /**
     * A null partners string suppresses the view entirely.
     */
    fun sendRoadSheetPartnerView(partners: String?) {
        if (partners != null) {
            val param = HashMap<String, String>()
            param["vm_partners"] = partners
            analyticsFacade.logView("route.fdr.partners", param)
        }
    }

    /**
     * Both strings are required. If either one is null, nothing is logged.
     */
    fun sendRoadSheetPartnerEvent(partners: String?, clickedPartner: String?) {
        if (partners != null && clickedPartner != null) {
            val param = HashMap<String, String>()
            param["vm_partners"] = partners
            param["vm_partner"] = clickedPartner
            analyticsFacade.logView("route.fdr.partner.clic", param)
        }
    }

    /**
     * The hit name is composed rather than looked up. For example, Hotel with Step gives
     * "poi.hotels" + "." + "addstep.clic", which is "poi.hotels.addstep.clic".
     */
    fun itiPoiDialogActionClicked(
        button: ButtonPoiDialogActionClicked,
        poiT: PoiT,
        routeOrigin: ItiPoiDialogAction.RouteOrigin,
        bottomSheetOrigin: ItiPoiDialogAction.BottomSheetOrigin,
        poi: PoiStatInformations,
    ) {
        val params = HashMap<String, String?>()
        val hitEventName = getHitPrefixOf(poiT) + "." + getHitSuffixOf(button)
        // Any route origin other than Home is reported as "iti_result".
        params["vm_origin"] = if (routeOrigin == ItiPoiDialogAction.RouteOrigin.Home) "home" else "iti_result"
        // Any bottom sheet origin other than BSPoi is reported as "BSPL".
        params["vm_page"] = if (bottomSheetOrigin == ItiPoiDialogAction.BottomSheetOrigin.BSPoi) "BSPOI" else "BSPL"
        params["vm_country"] = poi.country
        params["vm_city"] = poi.city
        params["vm_cp"] = poi.postalCode
        params["vm_name"] = poi.name
        params["vm_id"] = poi.poiId
        params["provider"] = poi.provider
        analyticsFacade.logHidden(hitEventName, params)
    }

    /**
     * The when covers every enum entry without an else, so adding a new button value requires a
     * branch here.
     */
    private fun getHitSuffixOf(button: ButtonPoiDialogActionClicked): String {
        return when (button) {
            ButtonPoiDialogActionClicked.Departure -> "departure.clic"
            ButtonPoiDialogActionClicked.Step -> "addstep.clic"
            ButtonPoiDialogActionClicked.Destination -> "arrival.clic"
        }
    }

    /**
     * Every PoiT value handled here gets a prefix. The same prefixes appear in the hard-coded hit
     * names elsewhere in this object, so both places should stay in step.
     */
    private fun getHitPrefixOf(poiT: PoiT): String {
        return when (poiT) {
            PoiT.Restaurant -> "poi.restaurants"
            PoiT.Hotel -> "poi.hotels"
            PoiT.Partner -> "poi.adinmap"
            PoiT.Tourism -> "poi.tourism"
            PoiT.Parking -> "poi.parkings"
            PoiT.GasStation -> "poi.services"
        }
    }

    /**
     * Only Partner attaches provider and location details. The other named types send just
     * vm_origin and vm_page.
     */
    fun sendItiPoiClicked(details: PoiT, provider: String?, navigationState: NavigationStateApp,
                          name: String?, country: String?, city: String?, postalCode: String?, poiId: String?) {
        val params = HashMap<String, String?>()
        val lastRoute = RoutesUtils.lastComponent(navigationState.route)
        params["vm_origin"] = getOrigin(lastRoute)
        params["vm_page"] = getPage(navigationState)
        val hitName = when(details) {
            PoiT.Restaurant -> {
                "poi.restaurants.goto.clic"
            }
            PoiT.Hotel -> {
                "poi.hotels.goto.clic"
            }
            PoiT.Partner -> {
                params["provider"] = provider
                params["vm_country"] = country
                params["vm_city"] = city
                params["vm_cp"] = postalCode
                params["vm_name"] = name
                params["vm_id"] = poiId
                "poi.adinmap.goto.clic"
            }
            PoiT.Tourism -> {
                "poi.tourism.goto.clic"
            }
            PoiT.Parking -> {
                "poi.parkings.goto.clic"
            }
            PoiT.GasStation -> {
                "poi.services.goto.clic"
            }
            else -> null
        }
        analyticsFacade.logHidden(hitName, params)
    }

    fun sendOptionsAddressClicked() {
        analyticsFacade.logHidden("address.form.clic")
    }

    fun sendItiAddressClicked() {
        analyticsFacade.logHidden("address.route.clic")
    }

    fun sendFavouriteAddressClicked() {
        analyticsFacade.logHidden("mcm.favorite.address.add")
    }

    /**
     * getLocationParam returns an empty map for a null location, so only vm_page is sent in that
     * case.
     */
    fun sendBottomSheetAddressExpanded(location: GeocodedLocation?) {
        val params = getLocationParam(location)
        params["vm_page"] = "map.result"
        analyticsFacade.logHidden("address.hotels.detail.swipe", params)
    }

    /**
     * A null provider is stored as an empty string. vm_positionlist is added only when a position
     * index is supplied, for example 3 becomes "3".
     */
    fun sendBottomSheetAddressHotelClick(
        location: GeocodedLocation?,
        clickedHotel: AddressListItemHotel,
        indexOf: Int?
    ) {
        val params = getLocationParam(location)
        params["vm_page"] = "map.result"
        params["vm_origin"] = "BSAddress"
        params["provider"] = clickedHotel.provider ?: ""
        params["vm_name"] = clickedHotel.name
        params["vm_id"] = clickedHotel.poiId
        indexOf?.let { params["vm_positionlist"] = indexOf.toString() }
        analyticsFacade.logHidden("address.hotels.preview.clic", params)
    }

    fun sendBottomSheetAddressMoreHotelClick(location: GeocodedLocation?) {
        val params = getLocationParam(location)
        params["vm_page"] = "map.result"
        analyticsFacade.logHidden("address.hotels.seehotels.clic", params)
    }

    fun sendBottomSheetAddressHotelLastItemClick(location: GeocodedLocation?) {
        val params = getLocationParam(location)
        params["vm_page"] = "map.result"
        analyticsFacade.logHidden("address.hotels.endlist.seehotels.clic", params)
    }

    /**
     * Called only from poiListClicked for the Partner case. The partner bar config's type becomes
     * the single "param" value.
     */
    private fun sendStatsPartnerClicked(config: PartnerPoiBarConfig){
        val params= HashMap<String, String>()
        params["param"] = config.type
        analyticsFacade.logHidden("poi.adinmap.clic", params)
    }

    fun accountShow(){
        analyticsFacade.logView("account.show")
    }

    fun accountLogIn(){
        analyticsFacade.logHidden("account.logged.in")

    }

    fun accountLogOut(){
        analyticsFacade.logHidden("account.logged.out")

    }

    /**
     * The when returns a hit name for the categories that need no parameters. Hotel and Partner
     * send their own hits inside their branches and return null, so the trailing run does not log
     * a second time. null and None send nothing.
     */
    fun poiListClicked(poiType: PoiTypeNG?, navigationState: NavigationStateApp) {
        when(poiType){
            null, is PoiTypeNG.None -> null
            is PoiTypeNG.Hotel -> {
                val params = HashMap<String, String>()
                params["vm_page"] = getPage(navigationState)
                analyticsFacade.logHidden("poi.hotels.activated", params)
                null
            }
            is PoiTypeNG.Restaurant -> "poi.restaurants.activated"
            is PoiTypeNG.Partner -> {
                sendStatsPartnerClicked(poiType.poiBarConfig)
                null
            }
            is PoiTypeNG.Tourism -> "poi.tourism.activated"
            is PoiTypeNG.Parking -> "poi.parkings.activated"
            is PoiTypeNG.Service -> "poi.services.activated"

        }?.run {
            analyticsFacade.logHidden(this)
        }.exhaustive
    }

    /**
     * Unlike getLocationParam, this path skips empty fields, so the view may carry zero to three
     * location entries.
     */
    fun sendMapResult(location: GeocodedLocation) {
        val params = getMapResultValues(location)
        analyticsFacade.logView("map.result", params)
    }

    private fun getMapResultValues(location: GeocodedLocation): HashMap<String, String> {
        val params = HashMap<String, String>()
        // TextUtils.isEmpty treats both null and zero-length strings as empty, so neither kind is
        // stored.
        if (!TextUtils.isEmpty(location.countryLabel)) {
            params["vm_to_country"] = location.countryLabel
        }
        if (!TextUtils.isEmpty(location.formattedCity)) {
            params["vm_to_city"] = location.formattedCity
        }
        if (!TextUtils.isEmpty(location.zipcode)) {
            params["vm_to_zipcode"] = location.zipcode
        }
        return params
    }

    fun sendFailStyleLoadingStat(context: Context){
        analyticsFacade.logHidden("map.loading.failed", getFailStyleInfos(context))
    }

    /**
     * Both values are read from string resources through the given context, so they follow that
     * context's resource configuration.
     */
    private fun getFailStyleInfos(context: Context): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["vm_loading_error_description"] = context.getString(R.string.map_fail_loading_style_description)
        params["vm_loading_error_failure_reason"] = context.getString(R.string.map_fail_loading_style_reason)
        return params
    }

    fun sendMenuOpen(){
        analyticsFacade.logView("menu.display")
    }
    fun sendSearchAdressForm(){
        analyticsFacade.logView("map.form")
    }
    fun sendMenuItiClicked(){
        analyticsFacade.logHidden("menu.itinerary.clic")
    }
    fun sendMenuHomeWorkClicked(){
        analyticsFacade.logHidden("menu.homework.clic")
    }
    fun sendMenuDeleteHistoryClicked(){
        analyticsFacade.logHidden("menu.deletehistory.clic")
    }
    fun sendMenuMapTypeClicked(){
        analyticsFacade.logHidden("menu.maptype.clic")
    }
    fun sendMenuParameterClicked(){
        analyticsFacade.logHidden("menu.parameters.clic")
    }
    fun sendMenuContactClicked(){
        analyticsFacade.logHidden("menu.contact.clic")
    }
    fun sendMenuPrivacyClicked(){
        analyticsFacade.logHidden("menu.privacysettings.clic")
    }
    fun sendMenuAboutClicked(){
        analyticsFacade.logHidden("menu.about.clic")
    }
    fun sendMenuDeleteHistoryYesClicked(){
        analyticsFacade.logHidden("menu.deletehistory.yes")
    }
    fun sendSearchItineraryForm(){
        analyticsFacade.logView("route.form")
    }
    fun sendSearchFavouriteForm(){
        analyticsFacade.logView("route.favorite.clic")
    }
    fun sendSearchHistoryForm(){
        analyticsFacade.logView("route.history.clic")
    }
    fun sendAddStep(){
        analyticsFacade.logHidden("route.form.addstep.clic")
    }

    // stat pub
    fun sendDidShowHighlightedCampaign(name: String) {
        val params = HashMap<String, String>()
        analyticsFacade.logView("poi.$name.popup", params)
    }

    fun sendDidClicHighlightedCampaign(name: String) {
        val params = HashMap<String, String>()
        params["vm_origin"] = "popup"
        // Records the click as a booking that started from the campaign popup, using the same name
        // pattern as the popup view.
        analyticsFacade.logHidden("poi.$name.book.clic", params)
    }

    fun sendAddMyVehicleClicStat(brand: String){
        val params = HashMap<String, String>()
        params["vm_car_brand"] = brand
        analyticsFacade.logHidden("route.form.vehicle.confirm", params)
    }

    fun sendAddItiToFavClicStat() {
        analyticsFacade.logHidden("mcm.favorite.route.add")
    }

    fun sendRoadSheetView(itineraries: List<Itinerary>?, itineraryOptionsWithSteps: ItineraryOptionsWithSteps?, index: Int) {
        val params = getItineraryValues(itineraries, itineraryOptionsWithSteps, index)
        analyticsFacade.logView("route.roadsheet.display", params)
    }

    fun sendRoadSheetChangeView(itineraries: List<Itinerary>?, itineraryOptionsWithSteps: ItineraryOptionsWithSteps?, index: Int) {
        val params = getItineraryValues(itineraries, itineraryOptionsWithSteps, index)
        analyticsFacade.logView("route.roadsheet.trace.display", params)

    }

    fun sendCostView(itineraries: List<Itinerary>?, itineraryOptionsWithSteps: ItineraryOptionsWithSteps?, index: Int) {
        val params = getItineraryValues(itineraries, itineraryOptionsWithSteps, index)
        analyticsFacade.logView("route.iticost.clic", params)
    }

    fun sendCostDisplay(itineraries: List<Itinerary>?, itineraryOptionsWithSteps: ItineraryOptionsWithSteps?, index: Int) {
        val params = getItineraryValues(itineraries, itineraryOptionsWithSteps, index)
        analyticsFacade.logHidden("route.iticost.display", params)
    }

    fun sendZcrView(itineraries: List<Itinerary>?, itineraryOptionsWithSteps: ItineraryOptionsWithSteps?, index: Int) {
        val params = getItineraryValues(itineraries, itineraryOptionsWithSteps, index)
        analyticsFacade.logView("route.zcr.clic", params)
    }

    fun sendCarbonClic() {
        analyticsFacade.logHidden("route.carbon.clic")
    }

    fun sendZcrVisible(itineraries: List<Itinerary>?, itineraryOptionsWithSteps: ItineraryOptionsWithSteps?, index: Int) {

        val params = getItineraryValues(itineraries, itineraryOptionsWithSteps, index)
        analyticsFacade.logHidden("route.zcr.display", params)
    }

    /**
     * Returns null unless both inputs are present and the index is within bounds. For example,
     * with two itineraries, index 2 gives null, while index 1 describes the second route.
     */
    private fun getItineraryValues(itiResult: List<Itinerary>?, itiOptions: ItineraryOptionsWithSteps?, selectedRouteIndex: Int): HashMap<String, String>? {
        if (itiResult != null && itiOptions != null && (selectedRouteIndex in itiResult.indices))
            return getItineraryValues(itiResult[selectedRouteIndex], itiOptions)
        return null
    }

    /**
     * Builds the shared route description: vehicle and route-type labels, endpoint coordinates,
     * distance unit, rounded distance and the vehicle flag.
     */
    private fun getItineraryValues(itinerary: Itinerary, lastItiOptions: ItineraryOptionsWithSteps): HashMap<String, String> {
        val params = HashMap<String, String>()
        val options = lastItiOptions.itineraryOptions
        params["vm_vehicle"] = getVehicleType(options.vehicleType.value)
        params["vm_route_type"] = getItineraryType(options.itineraryType.value)
        // Coordinates are added only for endpoints that exist, so a missing start or end location
        // just drops that pair of keys.
        if (lastItiOptions.startLocation != null) {
            params["vm_from_longitude"] = lastItiOptions.startLocation?.longitude.toString()
            params["vm_from_latitude"] = lastItiOptions.startLocation?.latitude.toString()
        }
        if (lastItiOptions.endLocation != null) {
            params["vm_to_longitude"] = lastItiOptions.endLocation?.longitude.toString()
            params["vm_to_latitude"] = lastItiOptions.endLocation?.latitude.toString()
        }
        params["vm_iti_distance_unit"] = options.distanceUnit.value
        // Reports the driving distance divided by 1000 as a whole number.
        params["vm_iti_distance"] = getRoundedDistance(itinerary.summary.drivingDistance)
        params["vm_with_vehicle"] = if(options.hasUserVehicle) "true" else "false"
        return params
    }

    private fun getRoundedDistance(drivingDistance: Double): String {
        // The "#" pattern prints no fraction digits and uses DecimalFormat's default half-even
        // rounding: 12500 gives "12", 13500 gives "14", and 12600 gives "13".
        val df = DecimalFormat("#")
        return df.format(drivingDistance / 1000)
    }

    /**
     * Maps the numeric route-type id to a label. Any id not listed here is reported as "unknown".
     */
    private fun getItineraryType(itineraryTypeId: Int): String {
        return when (itineraryTypeId) {
            0 -> "michelin"
            1 -> "fast"
            2 -> "short"
            3 -> "discovery"
            4 -> "economical"
            else -> "unknown"
        }
    }

    /**
     * Only ids 0, 2, 3 and 4 have labels. Every other id, including 1, falls through to "unknown".
     */
    private fun getVehicleType(vehicleTypeId: Int): String {
        return when (vehicleTypeId) {
            0 -> "car"
            2 -> "foot"
            3 -> "cycle"
            4 -> "moto"
            else -> "unknown"
        }
    }

    /**
     * Non-null arguments alone do not guarantee params: an out-of-range index still gives null.
     */
    fun sendGuidanceStart(
        itineraries: List<Itinerary>,
        itineraryOptionsWithSteps: ItineraryOptionsWithSteps,
        index: Int
    ) {
        val params = getItineraryValues(itineraries, itineraryOptionsWithSteps, index)
        analyticsFacade.logView("guidance.start", params)
    }

    /**
     * Based on the deepest route component. A null component, or one not listed here, gives an
     * empty string rather than null.
     */
    private fun getOrigin(lastRoute: RouteComponent?): String {
        return when {
            lastRoute == RouteComponent.PoiList || lastRoute == RouteComponent.PoiListExpanded -> "BSPL"
            lastRoute == RouteComponent.PoiDetail -> "BSPOI"
            else -> ""
        }
    }

    /**
     * The order of checks matters. An itinerary result as the first component wins even if Address
     * was visited. Otherwise a visit to Address gives "map_result" before Home is checked.
     * Anything else gives an empty string.
     */
    private fun getPage(navigationState: NavigationStateApp): String {
        val firstComponent = RoutesUtils.firstComponent(navigationState.route)
        return when {
            firstComponent == RouteComponent.ItineraryResult -> "iti_result"
            RoutesUtils.hasVisited(navigationState, RouteComponent.Address) -> "map_result"
            firstComponent == RouteComponent.Home -> "home"
            else -> ""
        }
    }

    //onboarding
    fun sendOnBoardingCancelClickStat() {
        analyticsFacade.logHidden("onboarding.cancel.clic")
    }

    fun sendOnBoardingCreateOrConnectClickStat() {
        analyticsFacade.logHidden("onboarding.create.or.connect.clic")
    }

    fun sendOnBoardingShownStat(){
        analyticsFacade.logHidden("onboarding.shown")
    }

    // Utils
    private fun getLocationParam(mtpLocation: GeocodedLocation?): HashMap<String, String> {
        val params = HashMap<String, String>()
        if (null != mtpLocation) {
            // Unlike getMapResultValues, these three fields are copied without checking for empty
            // values.
            params["vm_to_country"] = mtpLocation.countryLabel
            params["vm_to_city"] = mtpLocation.formattedCity
            params["vm_to_zipcode"] = mtpLocation.zipcode
        }
        return params
    }

}
