/*
 * Turns dispatched actions into analytics events without changing them. Each action is matched in
 * dispatch, reported through AnalyticsSender, then passed to the next middleware. Itinerary events
 * need context their actions lack. So the middleware caches the last itineraries, their options
 * and the selected tab index. These are set by SetItineraries, ItinerariesFetched, ItiTabSelected
 * and route changes, and later events read them. The top-level extensions convert dialog buttons
 * and POI list items into AnalyticsSender's types.
 */
package com.telsavel.android.viamichelinmobile.middleware

import com.telsavel.android.viamichelinmobile.action.ItiPoiDialogAction
import com.telsavel.android.viamichelinmobile.global.stat.AnalyticsSender
import com.telsavel.android.viamichelinmobile.global.stat.PoiStatInformations
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import android.Manifest.permission
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import com.garvetor.android.navigation.core.domain.graph.Itinerary
import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.reduxrouter.SetRouteAction
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.action.AddressFavouritesClicked
import com.telsavel.android.viamichelinmobile.action.AddressOptionsClicked
import com.telsavel.android.viamichelinmobile.action.BottomSheetAddressExpanded
import com.telsavel.android.viamichelinmobile.action.BottomSheetAddressHotelClicked
import com.telsavel.android.viamichelinmobile.action.BottomSheetAddressMoreHotelClick
import com.telsavel.android.viamichelinmobile.action.BottomSheetPoiAction
import com.telsavel.android.viamichelinmobile.action.ItiFavouritesClicked
import com.telsavel.android.viamichelinmobile.action.ItiTabSelected
import com.telsavel.android.viamichelinmobile.action.OnBoardingActions
import com.telsavel.android.viamichelinmobile.action.SendAddressRouteClicStat
import com.telsavel.android.viamichelinmobile.action.address.AddressSearchedOnHome
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleAction
import com.telsavel.android.viamichelinmobile.action.itinerary.HighlightedCampaignClicked
import com.telsavel.android.viamichelinmobile.action.itinerary.HighlightedCampaignFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.result.CarbonMessageClick
import com.telsavel.android.viamichelinmobile.action.itinerary.result.CostButtonClick
import com.telsavel.android.viamichelinmobile.action.itinerary.result.ItineraryCostBtnDisplayed
import com.telsavel.android.viamichelinmobile.action.itinerary.result.SummaryAdsClic
import com.telsavel.android.viamichelinmobile.action.itinerary.result.ZcrMessageClick
import com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle.SetUserVehicleSuccess
import com.telsavel.android.viamichelinmobile.action.map.MapStyleLoadingFailed
import com.telsavel.android.viamichelinmobile.action.map.MapZoom
import com.telsavel.android.viamichelinmobile.action.map.SetItineraries
import com.telsavel.android.viamichelinmobile.action.map.TrafficTouched
import com.telsavel.android.viamichelinmobile.action.map.UserTrackingTouched
import com.telsavel.android.viamichelinmobile.action.menu.MenuItemClick
import com.telsavel.android.viamichelinmobile.action.menu.MenuOpen
import com.telsavel.android.viamichelinmobile.action.navigation.GuidanceStart
import com.telsavel.android.viamichelinmobile.action.poi.PoiListSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiListZoomOut
import com.telsavel.android.viamichelinmobile.action.poi.PoiSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiTrafficSelected
import com.telsavel.android.viamichelinmobile.action.poi.filter.ResetSortAndFilters
import com.telsavel.android.viamichelinmobile.action.search.SearchAddressContext
import com.telsavel.android.viamichelinmobile.action.search.ShowSearchAddressView
import com.telsavel.android.viamichelinmobile.action.stats.SendHomePageStat
import com.telsavel.android.viamichelinmobile.action.stats.SendItiResultStat
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps
import com.telsavel.android.viamichelinmobile.model.PoiListItemPartner
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.route.RoutesUtils
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.getPoiT
import java.lang.ref.WeakReference
import me.tatarka.redux.middleware.Middleware

/**
 * Maps each button one-to-one; the when has no else, so a new button type stops compilation until
 * it is mapped here.
 */
fun ItiPoiDialogAction.ItiPoiDialogButton.toButtonPoiDialogActionClicked(): AnalyticsSender.ButtonPoiDialogActionClicked {
    return when(this) {
        ItiPoiDialogAction.ItiPoiDialogButton.Destination -> AnalyticsSender.ButtonPoiDialogActionClicked.Destination
        ItiPoiDialogAction.ItiPoiDialogButton.Departure -> AnalyticsSender.ButtonPoiDialogActionClicked.Departure
        ItiPoiDialogAction.ItiPoiDialogButton.Step -> AnalyticsSender.ButtonPoiDialogActionClicked.Step
    }
}

/**
 * Address fields become null when the item has no address; name, poiId and provider are passed as
 * they are.
 */
fun PoiListItemBase.statInformations() =
        PoiStatInformations(
                name,
                address?.country,
                address?.city,
                address?.postalCode,
                poiId,
                provider
        )

class AnalyticsMiddleware(val appStore: AppStore) : Middleware<Action, Action> {

    // Filled by SetItineraries or ItinerariesFetched and null until then; every itinerary event is
    // skipped while this or options is null.
    private var itineraries: List<Itinerary>? = null
    private var options: ItineraryOptionsWithSteps? = null
    // Selected itinerary tab. It is reset to 0 by new itineraries and by entering ItineraryResult,
    // set by ItiTabSelected, and used as the index into itineraries.
    private var index = 0
    // Weak, so remembering the last Activity does not keep it from being collected.
    private var weakActivity: WeakReference<Activity> = WeakReference(null)

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        // Conditions are checked in order and the first match wins, so an action matching two
        // branches only reports the first.
        when {
            action is MapZoom.MapZoomIn -> {
                AnalyticsSender.zoomInClicked()
            }
            action is MapZoom.MapZoomOut -> {
                AnalyticsSender.zoomOutClicked()
            }
            // A TrafficTouched with stat false sends nothing.
            action is TrafficTouched ->
                if (action.stat) {
                    AnalyticsSender.trafficClicked(action.isChecked)
                }
            action is PoiSelected ->
                AnalyticsSender.sendSelectPoiDefined(action.poi, appStore.state.navigationState)
            action is PoiTrafficSelected ->
                AnalyticsSender.sendSelectPoiTraffic()
            action is UserTrackingTouched ->
                AnalyticsSender.trackingClicked()
            action is LifeCycleAction -> {
                action.activityOrFragment.let {
                    // Hosts that are not an Activity leave the previous reference in place.
                    if (it is Activity)
                        weakActivity = WeakReference(it)
                }
            }
            // Both this and ItinerariesFetched refresh the cache, but only this one sends the
            // itinerary stats.
            action is SetItineraries -> {
                itineraries = action.itineraries
                index = 0
                options = action.itineraryOptionsWithSteps
                AnalyticsSender.sendItiStats(itineraries, options)
            }
            action is ItinerariesFetched -> {
                itineraries = action.itineraries
                index = 0
                options = action.itineraryOptionsWithSteps
            }
            action is ItiTabSelected -> {
                index = action.position
                // Local copies of the mutable properties let the null check smart-cast them; the
                // same pattern recurs in the branches below.
                val itineraries = itineraries
                val options = options
                if (itineraries != null && options != null) {
                    // With RoadSheet as the last route component, a road-sheet view change is
                    // reported; any other route reports a summary change.
                    if (ReduxUtils.lastComponentIs(appStore.state.navigationState.route, RouteComponent.RoadSheet))
                        AnalyticsSender.sendRoadSheetChangeView(itineraries, options, index)
                    else
                        AnalyticsSender.sendSummaryChangeView(itineraries, options, index)
                }
            }
            action is AddressOptionsClicked -> {
                AnalyticsSender.sendOptionsAddressClicked()
            }
            action is SendAddressRouteClicStat ->
                AnalyticsSender.sendItiAddressClicked()
            action is AddressFavouritesClicked ->
                AnalyticsSender.sendFavouriteAddressClicked()
            action is BottomSheetPoiAction.DetailPoiTouched ->
                AnalyticsSender.sendDetailPoiClicked(
                    action.type,
                    action.provider,
                    appStore.state.navigationState,
                    action.name,
                    action.country,
                    action.city,
                    action.postalCode,
                    action.poiId
                )
            action is BottomSheetPoiAction.BookPoiTouched ->
                AnalyticsSender.sendBookPoiClicked(
                    action.type,
                    action.provider,
                    appStore.state.navigationState,
                    action.name,
                    action.country,
                    action.city,
                    action.postalCode,
                    action.poiId
                )
            // The provider is only known for partner items; other POI types send null.
            action is BottomSheetPoiAction.ItiPoiTouched ->
                AnalyticsSender.sendItiPoiClicked(
                    action.poi.getPoiT(),
                    (action.poi as? PoiListItemPartner)?.provider,
                    appStore.state.navigationState,
                    action.poi.name,
                    action.poi.address?.country,
                    action.poi.address?.city,
                    action.poi.address?.postalCode,
                    action.poi.poiId
                )
            // The button and the POI are converted by the two extension functions at the top of
            // this file.
            action is ItiPoiDialogAction.ItiPoiDialogButtonTouched ->
                AnalyticsSender.itiPoiDialogActionClicked(
                    action.itiPoiDialogButton.toButtonPoiDialogActionClicked(),
                    action.poi.getPoiT(),
                    action.routeOrigin,
                    action.bottomSheetOrigin,
                    action.poi.statInformations()
                )
            action is BottomSheetAddressExpanded ->
                AnalyticsSender.sendBottomSheetAddressExpanded(action.location)
            // The location comes from the current bottom-sheet state, not the action, and is null
            // when no address detail is loaded.
            action is BottomSheetAddressHotelClicked ->
                AnalyticsSender.sendBottomSheetAddressHotelClick(
                    appStore.state.homeState.bottomSheetAddressState.addressDetail?.location,
                    action.clickedHotel,
                    action.indexOf
                )
            action is BottomSheetAddressMoreHotelClick ->{
                val location = appStore.state.homeState.bottomSheetAddressState.addressDetail?.location
                // A click on the last item and a click on the "more" control are sent as different
                // events.
                if(action.clickOnLastItem)
                    AnalyticsSender.sendBottomSheetAddressHotelLastItemClick(location)
                else
                    AnalyticsSender.sendBottomSheetAddressMoreHotelClick(location)
            }
            action is PoiListSelected ->
                AnalyticsSender.poiListClicked(action.poiType, appStore.state.navigationState)
            action is AddressSearchedOnHome ->
                AnalyticsSender.sendMapResult(action.location)
            action is MenuOpen ->
                AnalyticsSender.sendMenuOpen()
            action is MenuItemClick.MenuItiClicked ->
                AnalyticsSender.sendMenuItiClicked()
            action is MenuItemClick.MenuHomeWorkClicked ->
                AnalyticsSender.sendMenuHomeWorkClicked()
            action is MenuItemClick.MenuDeleteHistoryClicked ->
                AnalyticsSender.sendMenuDeleteHistoryClicked()
            action is MenuItemClick.MenuDeleteHistoryYesClicked ->
                AnalyticsSender.sendMenuDeleteHistoryYesClicked()
            action is MenuItemClick.MenuMapTypeClicked ->
                AnalyticsSender.sendMenuMapTypeClicked()
            action is MenuItemClick.MenuParameterClicked ->
                AnalyticsSender.sendMenuParameterClicked()
            action is MenuItemClick.MenuContactClicked ->
                AnalyticsSender.sendMenuContactClicked()
            action is MenuItemClick.MenuPrivacyClicked ->
                AnalyticsSender.sendMenuPrivacyClicked()
            action is MenuItemClick.MenuAboutClicked ->
                AnalyticsSender.sendMenuAboutClicked()
            // Every opening of the search form is counted, and an opening to add a step also sends
            // an add-step event.
            action is ShowSearchAddressView -> {
                AnalyticsSender.sendSearchAdressForm()
                if (action.searchAddressContext is SearchAddressContext.AddStep)
                    AnalyticsSender.sendAddStep()
            }
            action is MapStyleLoadingFailed ->
                AnalyticsSender.sendFailStyleLoadingStat(action.context)
            action is SetRouteAction -> {
                // Only the last route component matters; components not listed send nothing.
                when (RoutesUtils.lastComponent(action.route)) {
                    RouteComponent.ItinerarySearch ->
                        AnalyticsSender.sendSearchItineraryForm()
                    // Entering the results starts again from the first itinerary tab.
                    RouteComponent.ItineraryResult ->
                        index = 0
                    RouteComponent.RoadSheet -> {
                        val itineraries = itineraries
                        val options = options
                        if (itineraries != null && options != null) {
                            // ZCR visibility is sent only when the selected itinerary has a
                            // non-empty message list. For example, index 1 reads itineraries[1],
                            // and a null list counts as none.
                            itineraries[index].summary.summaryMessages?.let { summaryMessages ->
                                if (summaryMessages.isNotEmpty())
                                    AnalyticsSender.sendZcrVisible(itineraries, options, index)
                            }
                            AnalyticsSender.sendRoadSheetView(itineraries, options, index)
                            AnalyticsSender.sendRoadSheetChangeView(itineraries, options, index)
                        }
                        // Sent whenever the partner string is non-empty, whether or not
                        // itineraries are cached.
                        if (getPartnersString().isNotEmpty())
                            AnalyticsSender.sendRoadSheetPartnerView(getPartnersString())
                    }
                    else -> {
                    }
                }
            }
            action is SendHomePageStat ->
                configureAndSendHomepageStat(action.activity as MainActivity)
            action is SendItiResultStat -> {
                val itineraries = itineraries
                val options = options
                if (itineraries != null && options != null) {
                    AnalyticsSender.sendSummaryView(itineraries, options)
                }
            }
            action is HighlightedCampaignFetched ->
                action.campaign.forEach {
                    val campaignName = it.name
                    if (campaignName != null)
                        AnalyticsSender.sendDidShowHighlightedCampaign(campaignName)
                }
            action is HighlightedCampaignClicked ->
                AnalyticsSender.sendDidClicHighlightedCampaign(action.name)
            action is SetUserVehicleSuccess -> {
                // Only the brand of the saved vehicle is reported.
                val vehicleBrand = action.userVehicle.brand
                AnalyticsSender.sendAddMyVehicleClicStat(vehicleBrand)
            }
            action is GuidanceStart -> {
                val itineraries = itineraries
                val options = options
                // Guidance, cost, ZCR and cost-display events all describe itineraries[index] and
                // are dropped while the cache is empty.
                if (itineraries != null && options != null) {
                    AnalyticsSender.sendGuidanceStart(itineraries, options, index)
                }
            }
            action is CostButtonClick -> {
                val itineraries = itineraries
                val options = options
                if (itineraries != null && options != null) {
                    AnalyticsSender.sendCostView(itineraries, options, index)
                }
            }
            action is ZcrMessageClick -> {
                val itineraries = itineraries
                val options = options
                if (itineraries != null && options != null) {
                    AnalyticsSender.sendZcrView(itineraries, options, index)
                }
            }
            action is CarbonMessageClick ->
                AnalyticsSender.sendCarbonClic()
            action is ItineraryCostBtnDisplayed -> {
                val itineraries = itineraries
                val options = options
                if (itineraries != null && options != null) {
                    AnalyticsSender.sendCostDisplay(itineraries, options, index)
                }
            }
            action is ItiFavouritesClicked ->
                AnalyticsSender.sendAddItiToFavClicStat()
            action is ResetSortAndFilters -> {
                // A reset is only reported while PoiList or PoiListExpanded is the last route
                // component.
                if (ReduxUtils.lastComponentIs(appStore.state.navigationState.route, RouteComponent.PoiList)
                    || ReduxUtils.lastComponentIs(appStore.state.navigationState.route, RouteComponent.PoiListExpanded))
                    AnalyticsSender.sendBSResetFilter(ReduxUtils.appStateToPoiState(appStore.state).selectedPoiType)
            }
            // Reports the selected POI type as read from the state before this action is passed
            // on.
            action is PoiListZoomOut ->
                AnalyticsSender.sendBSExtendSearch(ReduxUtils.appStateToPoiState(appStore.state).selectedPoiType)
            // Unlike the road-sheet partner view, this sends the partner string even when it is
            // empty.
            action is SummaryAdsClic ->
                AnalyticsSender.sendRoadSheetPartnerEvent(getPartnersString(), action.clickedAdsName)
            action is BottomSheetPoiAction.FilterPoiClicked ->
                AnalyticsSender.sendBSFilterClic(action.selectedPoiType)
            action is OnBoardingActions.OnBoardingCancelClick ->
                AnalyticsSender.sendOnBoardingCancelClickStat()
            action is OnBoardingActions.OnBoardingCreateOrConnectClick ->
                AnalyticsSender.sendOnBoardingCreateOrConnectClickStat()
            action is OnBoardingActions.OnBoardingShown ->
                AnalyticsSender.sendOnBoardingShownStat()
        }

        // Every action, matched or not, continues down the chain after its stat is sent.
        return next.next(action)
    }

    // Comma-separated names of the ad partners shown on the itinerary bottom sheet
    private fun getPartnersString(): String {
        // Stays empty when any link of the nullable state chain is null or the list is empty.
        var partnersString = ""
        appStore.state.itineraryResultState?.bottomSheetItineraryState?.adPartnerConfigs?.let {
            if (it.isNotEmpty()) {
                // Null names become empty segments: ["A", null, "C"] gives "A,,C", a single null
                // name gives "", and two null names give ",".
                it.forEachIndexed { index, adConfig ->
                    partnersString = if (index == 0)
                        adConfig.name.orEmpty()
                    else
                        "$partnersString,${adConfig.name.orEmpty()}"
                }
            }
        }
        return partnersString
    }

    private fun configureAndSendHomepageStat(activity: MainActivity) {
        // The traffic sharing preference is sent as read.
        val shareStat = PreferencesManagerNG(activity).getTrafficFromSharedPref()
        val errorString = "denied"

        // Location is "denied" only when both fine and coarse are refused; refusing just one still
        // reports "accepted_always".
        val permissionState = when {
            PermissionChecker.isUserRefusePermission(activity, permission.ACCESS_FINE_LOCATION) &&
                    PermissionChecker.isUserRefusePermission(activity, permission.ACCESS_COARSE_LOCATION) ->
                errorString
            else -> "accepted_always"
        }

        val contactsPermissionState = if (PermissionChecker.isUserRefusePermission(activity, permission.READ_CONTACTS)) errorString else "authorized"

        // Uses the system's notifications-enabled flag rather than a runtime permission check.
        val notificationPermissionState = if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) "authorized" else "denied"

        AnalyticsSender.sendHomePageStat(permissionState, contactsPermissionState, notificationPermissionState, shareStat)
    }

    object PermissionChecker {
        fun isUserRefusePermission(activity: Activity, permission: String): Boolean {
            // The result is true exactly when checkSelfPermission does not return
            // PERMISSION_GRANTED; for example, a granted permission gives false whatever the
            // rationale flag says.
            return ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED || (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                    && ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
        }
    }
}
