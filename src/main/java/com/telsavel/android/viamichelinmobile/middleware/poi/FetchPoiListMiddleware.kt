/*
 * Turns POI actions into POI search requests and the actions that report their results. dispatch
 * picks the center, radius, POI type, sort and filters from the action or the store and calls
 * doRequest. doRequest clamps the radius, builds the order-by and filter strings and subscribes to
 * PoiRequestObservable. Each call passes a pair of builder methods that turn the result or the
 * failure into the action sent back to appStore. A new first-page request cancels the running
 * ones, and lastSort lets later pages reuse the sort of the first page. Every action is then
 * passed on to the next middleware.
 */
package com.telsavel.android.viamichelinmobile.middleware.poi

import android.content.Context
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.getExhaustive
import com.telsavel.android.viamichelinmobile.state.FilterType
import android.app.Application
import android.os.Handler
import android.widget.Toast
import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.garvetor.android.utils.MLog
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.poi.model.PoiSearchResult
import com.telsavel.android.poi.model.PoiType
import com.telsavel.android.viamichelinmobile.action.BottomSheetAddressHotelClicked
import com.telsavel.android.viamichelinmobile.action.BottomSheetAddressMoreHotelClick
import com.telsavel.android.viamichelinmobile.action.address.AddressDetailFetched
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleAction
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleEvent
import com.telsavel.android.viamichelinmobile.action.map.MapZoomAndCenter
import com.telsavel.android.viamichelinmobile.action.poi.AddressHotelInitialFetched
import com.telsavel.android.viamichelinmobile.action.poi.AddressHotelInitialFetchedError
import com.telsavel.android.viamichelinmobile.action.poi.InitialPoiListFetched
import com.telsavel.android.viamichelinmobile.action.poi.InitialPoiListFetchedError
import com.telsavel.android.viamichelinmobile.action.poi.LoadRangePoiListFetched
import com.telsavel.android.viamichelinmobile.action.poi.LoadRangePoiListFetchedError
import com.telsavel.android.viamichelinmobile.action.poi.LoadRangePoiListRequested
import com.telsavel.android.viamichelinmobile.action.poi.PoiListRefresh
import com.telsavel.android.viamichelinmobile.action.poi.PoiListSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiListUnSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiListZoomOut
import com.telsavel.android.viamichelinmobile.action.poi.PoiUnSelected
import com.telsavel.android.viamichelinmobile.action.poi.ReInitPoiList
import com.telsavel.android.viamichelinmobile.action.poi.TotalPoiCountWithFilterFetchError
import com.telsavel.android.viamichelinmobile.action.poi.TotalPoiCountWithFilterFetched
import com.telsavel.android.viamichelinmobile.action.poi.filter.FilterSelected
import com.telsavel.android.viamichelinmobile.action.poi.filter.ResetSortAndFilters
import com.telsavel.android.viamichelinmobile.action.poi.filter.SortAndFilterValidate
import com.telsavel.android.viamichelinmobile.common.LocationUtilsNG
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.global.POI_LIMT_TO_REQUEST
import com.telsavel.android.viamichelinmobile.global.network.RetryAfterConnectionLostWithDelay
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.route.RoutesUtils
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.state.SortType
import com.telsavel.android.viamichelinmobile.state.extract
import com.telsavel.android.viamichelinmobile.state.getDefaultFilter
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.PoiListFragment
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.showPoiBookPage
import com.telsavel.android.viamichelinmobile.ui.utils.MToast
import io.reactivex.rxjava3.disposables.CompositeDisposable
import me.tatarka.redux.middleware.Middleware

/**
 * Clause requiring a positive minimum room price, in the same query syntax as the hotel filter
 * strings built below.
 */
const val REQUEST_HOTEL_DEFAULT_PRICE = " AND rooms.pricemin gt 0"
const val REQUEST_HOTEL_DEFAULT_PROVIDERS =
    "provider in [ASSO_BOOKING_HOTEL;ASSO_BOOKING_BB;ASSO_BOOKING_RESIDENCE;ASSO_BOOKING_CAMPING]"
private const val TAG = "FetchPoiListMiddleware"

/**
 * Maps each gas-station fuel filter to its numeric id. getOrderBy puts the id into the price facet
 * field, buildGasStationFilterString puts it into the fuel id clause, and getFuelDisplayLabel maps
 * it back to a label.
 */
fun FilterType.GasStationFilter.getBackEndId(): Int? = getExhaustive(
    when (this) {
        is FilterType.GasStationFilter.B7 -> 1
        is FilterType.GasStationFilter.E5_95 -> 2
        is FilterType.GasStationFilter.E85 -> 3
        is FilterType.GasStationFilter.GPL -> 4
        is FilterType.GasStationFilter.E10 -> 5
        is FilterType.GasStationFilter.E5_98 -> 6
        is FilterType.GasStationFilter.B7_Premium -> 7
        is FilterType.GasStationFilter.CNG -> 8
    }
)

/**
 * Reverse of getBackEndId: for example, E10 gives 5 and 5 gives the poi_filter_fuel_e10 string. A
 * null context, a null id or an id outside 1..8 returns null.
 */
fun getFuelDisplayLabel(backEndId: Int?, context: Context?): String? {
    if (context == null) return null
    return when (backEndId) {
        1 -> context.getString(R.string.poi_filter_fuel_b7)
        2 -> context.getString(R.string.poi_filter_fuel_e5)
        3 -> context.getString(R.string.poi_filter_fuel_e85)
        4 -> context.getString(R.string.poi_filter_fuel_lpg)
        5 -> context.getString(R.string.poi_filter_fuel_e10)
        6 -> context.getString(R.string.poi_filter_fuel_e5_98)
        7 -> context.getString(R.string.poi_filter_fuel_b7_premium)
        8 -> context.getString(R.string.poi_filter_fuel_cng)
        else -> null
    }
}

/**
 * Clamps a search radius in meters to 1000..200000. For example, 500 becomes 1000, 250000 becomes
 * 200000 and 30000 is kept.
 */
fun limitValueOfRadius(dist: Int): Int {
    return when {
        dist < 1000 -> {
            1000
        }
        dist > 200000 -> {
            200000
        }
        else -> {
            dist
        }
    }
}

class FetchPoiListMiddleware(private val appStore: AppStore, private val application: Application) :
    Middleware<Action, Action> {

    /**
     * Holds the subscriptions of the requests in flight. cancelLastRequest clears it, which
     * disposes all of them while the container stays usable for the next add.
     */
    private var lastRequest = CompositeDisposable()
    /**
     * Sort of the latest first-page request. LoadRangePoiListRequested reuses it so that later
     * pages come in the same order as the first one.
     */
    private var lastSort: SortType? = null

    override fun dispatch(
        next: Middleware.Next<Action, Action>,
        action: Action
    ): Action {
        // Read from the state before this action reaches the reducers, so the handlers below see
        // the sort and filter that were validated before this action.
        val validated = ReduxUtils.appStateToPoiState(appStore.state).sortAndFilterPoiState?.validated
        when (action) {
            is PoiListSelected ->
                with(action) {
                    // Stored before the request so later page loads use this list's sort.
                    lastSort = sortType
                    // Start position 0 cancels earlier requests. The result becomes
                    // InitialPoiListFetched, or InitialPoiListFetchedError on failure.
                    doRequest(ctx, center, dist, poiType, sortType, filters, 0, successActionBuilder = this@FetchPoiListMiddleware::initialFetchedBuilder, errorActionBuilder = this@FetchPoiListMiddleware::initialErrorBuilder)
                }
            is LifeCycleAction ->
                when (action.activityOrFragment) {
                    is PoiListFragment -> {
                        // On resume, if a list is already in the store, ReInitPoiList is
                        // dispatched 200 ms later. The list is read again when the delay ends, so
                        // the list current at that moment is used, and nothing is sent if it has
                        // become null.
                        if (action.event == LifeCycleEvent.ON_RESUME) {
                            val currentPoiState = ReduxUtils.appStateToPoiListState(appStore.state)
                            if (currentPoiState?.poiList != null)
                                Handler().postDelayed(
                                    {
                                        ReduxUtils.appStateToPoiListState(appStore.state)?.poiList?.let { list ->
                                            appStore.dispatch(ReInitPoiList(list))
                                        }
                                    },
                                    200
                                )
                        }
                        // The request keeps running when the fragment is destroyed while the route
                        // ends at Address, which is where an address hotel search is started.
                        if (action.event == LifeCycleEvent.ON_DESTROY) {
                            if (!ReduxUtils.lastComponentIs(appStore.state.navigationState.route, RouteComponent.Address))
                                cancelLastRequest()
                        }
                    }
                }

            is PoiListUnSelected -> cancelLastRequest()

            is AddressDetailFetched ->
                with(action) {
                    // Searches hotels around the fetched address. The radius is derived from the
                    // map's visible bounds, the results are sorted by distance, at most 20 are
                    // asked for, and the result goes to the address bottom sheet builders.
                    val center = LatLngMtp(detailedAddress.latitude, detailedAddress.longitude)
                    val dist = LocationUtilsNG.calculateRadiusDistance(center, ReduxUtils.getMapState(appStore.state).visibleBounds)
                    lastSort = SortType.Distance
                    doRequest(ctx, center, dist, PoiTypeNG.Hotel(), SortType.Distance, null, limit = 20, successActionBuilder = this@FetchPoiListMiddleware::addressHotelInitialFetchedBuilder, errorActionBuilder = this@FetchPoiListMiddleware::addressHotelInitialErrorBuilder)
                }

            is BottomSheetAddressHotelClicked ->
                showPoiBookPage(appStore.state.navigationState, application.applicationContext, action.clickedHotel, null)

            is BottomSheetAddressMoreHotelClick -> {
                val appState = appStore.state
                // Nothing happens when the bottom sheet has no address location.
                appState.homeState.bottomSheetAddressState.addressDetail?.location?.let { location ->
                    val center = LatLngMtp(location.latitude, location.longitude)
                    // Dispatches PoiListSelected, which comes back through this middleware and
                    // starts the hotel list request.
                    goToPoiListHotel(center)
                }
            }

            is PoiListRefresh ->
                with(action) {
                    // Uses the validated sort and filter together with the POI type already
                    // selected in the store. Only the center and radius come from the action.
                    lastSort = validated?.sortType
                    doRequest(context, center, radiusDistance, ReduxUtils.appStateToPoiState(appStore.state).selectedPoiType, validated?.sortType, validated?.filter, 0, successActionBuilder = this@FetchPoiListMiddleware::initialFetchedBuilder, errorActionBuilder = this@FetchPoiListMiddleware::initialErrorBuilder)
                }

            is LoadRangePoiListRequested ->
                with(action) {
                    // Loads the next page with the same center and radius as the list in the
                    // store. Because startPosition is not 0 here, the requests already running are
                    // kept. If the list state has no center or radius, doRequest sends nothing.
                    doRequest(ctx, ReduxUtils.appStateToPoiListState(appStore.state)?.mapCenter, ReduxUtils.appStateToPoiListState(appStore.state)?.radiusDistance, ReduxUtils.getPoiState(appStore.state).selectedPoiType, lastSort, validated?.filter, startPosition, loadSize, successActionBuilder = this@FetchPoiListMiddleware::loadRangeFetchedBuilder, errorActionBuilder = this@FetchPoiListMiddleware::loadRangeErrorBuilder)
                }

            is SortAndFilterValidate ->
                ReduxUtils.appStateToPoiState(appStore.state).sortAndFilterPoiState?.editing?.let { newValidate ->
                    lastSort = newValidate.sortType
                    // Applies the sort and filter being edited as a new first page. Nothing is
                    // sent when there is no editing state.
                    doRequest(action.ctx, ReduxUtils.appStateToPoiListState(appStore.state)?.mapCenter, ReduxUtils.appStateToPoiListState(appStore.state)?.radiusDistance, ReduxUtils.getPoiState(appStore.state).selectedPoiType, newValidate.sortType, newValidate.filter, successActionBuilder = this@FetchPoiListMiddleware::initialFetchedBuilder, errorActionBuilder = this@FetchPoiListMiddleware::initialErrorBuilder)
                }

            is FilterSelected -> {
                ReduxUtils.appStateToPoiState(appStore.state).sortAndFilterPoiState?.editing?.let { editing ->
                    lastSort = editing.sortType
                    // With limit 0 only the count matters: the builder keeps only totalCount, so
                    // the filter screen can show how many results the chosen filter gives.
                    doRequest(action.context, ReduxUtils.appStateToPoiListState(appStore.state)?.mapCenter, ReduxUtils.appStateToPoiListState(appStore.state)?.radiusDistance, ReduxUtils.getPoiState(appStore.state).selectedPoiType, editing.sortType, action.selectedFilter, limit = 0, successActionBuilder = this@FetchPoiListMiddleware::getTotalPoiCountWithFilterFetchedBuilder, errorActionBuilder = this@FetchPoiListMiddleware::getTotalPoiCountWithFilterFetchedErrorBuilder)
                }
            }

            is ResetSortAndFilters -> {
                ReduxUtils.appStateToPoiState(appStore.state).sortAndFilterPoiState?.editing?.let {
                    lastSort = SortType.Default
                    // Counts results with the default sort and no filters. For hotels, an empty
                    // list gives the default provider and price clause.
                    doRequest(action.context, ReduxUtils.appStateToPoiListState(appStore.state)?.mapCenter, ReduxUtils.appStateToPoiListState(appStore.state)?.radiusDistance, ReduxUtils.getPoiState(appStore.state).selectedPoiType, SortType.Default, emptyList(), limit = 0, successActionBuilder = this@FetchPoiListMiddleware::getTotalPoiCountWithFilterFetchedBuilder, errorActionBuilder = this@FetchPoiListMiddleware::getTotalPoiCountWithFilterFetchedErrorBuilder)
                }
            }

            is TotalPoiCountWithFilterFetchError -> {
                // Error path of the two count requests above.
                MToast.showStandardToast(action.ctx, R.string.error_message, Toast.LENGTH_SHORT)
            }

            is InitialPoiListFetched -> {
                // When the list loads while the route ends at Address, the route becomes its first
                // component followed by PoiList, and the selected POI is cleared. Both actions are
                // dispatched here, before this action reaches the reducers.
                if (ReduxUtils.lastComponentIs(appStore.state.navigationState.route, RouteComponent.Address)) {
                    val component = RoutesUtils.firstComponent(appStore.state.navigationState.route)
                    appStore.dispatch(SetRouteAction(Route(component, RouteComponent.PoiList), false))
                    appStore.dispatch(PoiUnSelected())
                }
            }
            is PoiListZoomOut -> {
                val zoom = ReduxUtils.appStateToMapState(appStore.state).zoomLevel
                // Zooms out by 3 levels but not below 2. For example, 10 gives 7, while 5 gives
                // 2.0 because 5 - 3 is not above 2.
                val newZoom = if (zoom - 3 > 2) zoom - 3 else 2.0
                val center = ReduxUtils.appStateToMapState(appStore.state).center

                // The zoom change is dispatched first. The refresh below waits until the map
                // reports new visible bounds.
                appStore.dispatch(MapZoomAndCenter(newZoom, center, animated = true))
                val observableState = ReduxUtils.createStateObsRx3(action.fragment, action.appViewModel)
                // skip(1) drops the bounds already present, so firstOrError fires on the first new
                // bounds. The radius then comes from those bounds around the unchanged center.
                observableState.map { ReduxUtils.appStateToMapState(it) }
                    .distinctUntilChanged { state -> state.visibleBounds }
                    .skip(1)
                    .firstOrError()
                    .subscribe { state ->
                        action.appViewModel.store.dispatch(PoiListRefresh(action.fragment.requireContext(), center, LocationUtilsNG.calculateRadiusDistance(center, state.visibleBounds)))
                    }
            }
        }

        // Every action, handled above or not, continues down the chain after its side effects have
        // started.
        return next.next(action)
    }

    /**
     * Shared request path. Both builders are called with the ctx and startPosition given here, so
     * a result or a failure can be matched to the page it belongs to.
     */
    private fun doRequest(
        ctx: Context,
        center: LatLngMtp?,
        dist: Int?,
        selectedPoiType: PoiTypeNG,
        sort: SortType?,
        filter: List<FilterType>?,
        startPosition: Int = 0,
        limit: Int = POI_LIMT_TO_REQUEST,
        successActionBuilder: (PoiSearchResult<PoiType>, Context, Int, LatLngMtp, Int, PoiTypeNG, List<FilterType>?) -> Action,
        errorActionBuilder: (Context, Int) -> Action
    ) {
        // Does nothing when the center or the radius is missing, for example when no list state
        // exists yet.
        if (center != null && dist != null) {
            // Only first-page requests cancel earlier ones. Page loads run next to the request
            // that produced the list.
            if (startPosition == 0) cancelLastRequest()
            // A null sort is treated as SortType.Default.
            val orderBy = getOrderBy(selectedPoiType, sort ?: SortType.Default, filter)
            val filterString = getFilter(selectedPoiType, filter)

            // The clamped radius goes to the server, while the builders below receive dist
            // unclamped.
            val obs = PoiRequestObservable.requestPois(
                selectedPoiType,
                center,
                limitValueOfRadius(dist),
                startPosition = startPosition,
                limit = limit,
                orderBy = orderBy,
                filter = filterString,
                application = application
            )
                .retryWhen(RetryAfterConnectionLostWithDelay(3, ctx))

            // Both callbacks dispatch into appStore. A failure also logs the error and reports it
            // with its throwable.
            val disposable = obs.subscribe(
                {
                    MLog.d("FetchPoiListMiddleware", "pois : %s", it)
                    appStore.dispatch(successActionBuilder(it, ctx, startPosition, center, dist, selectedPoiType, filter))
                },
                {
                    appStore.dispatch(errorActionBuilder(ctx, startPosition))
                    logErrorAndReportToCrashlytics("FetchPoiListMiddleware", "Fetch Poi failed", it)
                }
            )
            // Added after subscribe, so it can be cancelled by the next first-page request or by
            // cancelLastRequest.
            lastRequest.add(disposable)
        }
    }

    private fun cancelLastRequest() {
        lastRequest.clear()
    }

    /**
     * Like every success builder, it takes the full parameter list that doRequest passes and
     * ignores startPosition.
     */
    internal fun initialFetchedBuilder(poiListResult: PoiSearchResult<PoiType>, ctx: Context, startPosition: Int, center: LatLngMtp, dist: Int, selectedPoiType: PoiTypeNG, filters: List<FilterType>?): Action {
        return InitialPoiListFetched(
            poiListResult,
            ctx,
            center,
            dist,
            selectedPoiType,
            filters
        )
    }

    internal fun initialErrorBuilder(ctx: Context, startPosition: Int): Action = InitialPoiListFetchedError(ctx)
    internal fun addressHotelInitialFetchedBuilder(poiListResult: PoiSearchResult<PoiType>, ctx: Context, startPosition: Int, center: LatLngMtp, dist: Int, selectedPoiType: PoiTypeNG, filters: List<FilterType>?): Action {
        return AddressHotelInitialFetched(
            poiListResult,
            ctx,
            center,
            dist,
            selectedPoiType,
            filters
        )
    }

    internal fun addressHotelInitialErrorBuilder(ctx: Context, startPosition: Int): Action = AddressHotelInitialFetchedError(ctx)

    /**
     * The only success builder that keeps startPosition, so the reducer can place the page.
     */
    internal fun loadRangeFetchedBuilder(poiListResult: PoiSearchResult<PoiType>, ctx: Context, startPosition: Int, center: LatLngMtp, dist: Int, selectedPoiType: PoiTypeNG, filters: List<FilterType>?): Action {
        return LoadRangePoiListFetched(
            poiListResult,
            ctx,
            startPosition,
            filters,
            center
        )
    }

    internal fun loadRangeErrorBuilder(ctx: Context, startPosition: Int): Action = LoadRangePoiListFetchedError(ctx, startPosition)

    /**
     * Drops the POI list and keeps only the total count with the POI type.
     */
    internal fun getTotalPoiCountWithFilterFetchedBuilder(poiListResult: PoiSearchResult<PoiType>, ctx: Context, startPosition: Int, center: LatLngMtp, dist: Int, selectedPoiType: PoiTypeNG, filters: List<FilterType>?): Action {
        return TotalPoiCountWithFilterFetched(
            ctx,
            poiListResult.totalCount,
            selectedPoiType
        )
    }

    internal fun getTotalPoiCountWithFilterFetchedErrorBuilder(ctx: Context, startPosition: Int): Action = TotalPoiCountWithFilterFetchError(ctx)

    /**
     * Builds the server sort clause as field:direction pairs separated by commas. Distance sort
     * and the types without sorting give null. For a Service price sort, the facet is the id of
     * the fuel from the filters: for example, E10 descending gives "fuels.facets.prices.5:desc".
     */
    private fun getOrderBy(poiType: PoiTypeNG, sort: SortType, filters: List<FilterType>?): String? =
        when (poiType) {
            is PoiTypeNG.Hotel -> when (sort) {
                SortType.Default -> "ranking:asc"
                SortType.Distance -> null
                SortType.Reviews -> "reviews.score:desc"
                SortType.PriceDescending -> "rooms.pricemin:desc"
                SortType.PriceAscending -> "rooms.pricemin:asc"
            }
            is PoiTypeNG.Restaurant -> when (sort) {
                SortType.Distance -> null
                SortType.PriceDescending -> "priceCategory:desc,meals.pricesDetails.carte.avg:desc"
                SortType.PriceAscending -> "priceCategory:asc,meals.pricesDetails.carte.avg:asc"
                SortType.Reviews,
                SortType.Default -> "awards.Michelin.stars:desc"
            }
            is PoiTypeNG.Tourism ->
                when (sort) {
                    SortType.Distance -> null
                    else -> "awards.Michelin.stars:desc"
                }
            is PoiTypeNG.Service ->
                when (sort) {
                    SortType.PriceDescending -> {
                        val priceFacetName = filters?.extract()?.getBackEndId()
                        "fuels.facets.prices.$priceFacetName:desc"
                    }
                    SortType.PriceAscending -> {
                        val priceFacetName = filters?.extract()?.getBackEndId()
                        "fuels.facets.prices.$priceFacetName"
                    }
                    else -> null
                }
            is PoiTypeNG.None -> null
            is PoiTypeNG.Partner -> null
            is PoiTypeNG.Parking -> null
        }

    /**
     * Builds the filter clause for each POI type. Partner uses the provider and database of its
     * poiBarConfig. Restaurant returns null for a null filter list. The casts assume that the
     * filter list holds only the filter subtype of the selected POI type.
     */
    private fun getFilter(poiType: PoiTypeNG, filter: List<FilterType>?) =
        when (poiType) {
            is PoiTypeNG.None -> null
            is PoiTypeNG.Partner -> "provider eq ${poiType.poiBarConfig.provider} AND subType eq ${poiType.poiBarConfig.database}"
            is PoiTypeNG.Hotel -> buildHotelFilterString(filter)
            is PoiTypeNG.Restaurant -> filter?.let { buildRestaurantFilterString(it as List<FilterType.RestauFilter>) }
            is PoiTypeNG.Tourism -> buildTourismFilterString(filter as List<FilterType.TourismFilter>?)
            is PoiTypeNG.Service -> buildGasStationFilterString(filter as List<FilterType.GasStationFilter>?)
            is PoiTypeNG.Parking -> null
        }

    /**
     * Picks the fuel id from the first filter when the list is not empty, then adds it as a fuel
     * clause. For example, [E85] gives "category eq STATION_SERVICE AND fuels.facets.ids eq 3".
     * With no id, only the category clause is returned.
     */
    private fun buildGasStationFilterString(filters: List<FilterType.GasStationFilter>?): String? {
        val filterExtracted = filters?.extract()

        val filtersAppliedOnPriceFacets = if (filters.isNullOrEmpty()) filterExtracted?.getBackEndId() else filters[0].getBackEndId()
        return filtersAppliedOnPriceFacets?.let {
            "category eq STATION_SERVICE AND fuels.facets.ids eq $it"
        } ?: run { "category eq STATION_SERVICE" }
    }

    /**
     * A null list gives the provider clause. Otherwise the selected star levels are joined into an
     * "in [...]" clause.
     */
    private fun buildTourismFilterString(tourism: List<FilterType.TourismFilter>?): String? {
        if (tourism == null) {
            return "provider eq MICHELIN"
        }
        var starsFilter = ""
        var result = ""

        // Each star filter adds its number followed by a semicolon, in list order.
        tourism.forEach {
            when (it) {
                is FilterType.TourismFilter.OneStarTourism -> starsFilter += "1;"
                is FilterType.TourismFilter.TwoStarsTourism -> starsFilter += "2;"
                is FilterType.TourismFilter.ThreeStarsTourism -> starsFilter += "3;"
            }
        }

        if (starsFilter.isNotEmpty()) {
            starsFilter.trimEnd()
            starsFilter = "awards.Michelin.stars in [$starsFilter]"
        }

        if (starsFilter.isNotEmpty()) {
            if (result.isNotEmpty()) {
                result += " AND "
            }
            result += starsFilter
        }
        return if (result.isEmpty()) null else result
    }

    /**
     * Collects the star levels and the Bib flag. When any star is selected, the star clause
     * replaces the Bib clause. An empty result gives null.
     */
    private fun buildRestaurantFilterString(restaurantFilter: List<FilterType.RestauFilter>): String? {
        var starFilter = ""
        var bibFilter = ""

        restaurantFilter.forEach {
            when (it) {
                is FilterType.RestauFilter.OneStarRestaurant -> starFilter += "1;"
                is FilterType.RestauFilter.TwoStarsRestaurant -> starFilter += "2;"
                is FilterType.RestauFilter.ThreeStarsRestaurant -> starFilter += "3;"
                is FilterType.RestauFilter.Bib -> bibFilter = "awards.Michelin.BibGourmand eq true"
            }
        }
        if (starFilter.isNotEmpty()) {
            // trimEnd removes only whitespace, so stars 1 and 3 give "awards.Michelin.stars in
            // [1;3;]".
            bibFilter = "awards.Michelin.stars in [${starFilter.trimEnd()}]"
        }
        return if (bibFilter.isEmpty()) null else bibFilter
    }

    /**
     * A null or empty list gives all four booking providers with a positive minimum price.
     * Otherwise the clauses are joined with AND in this order: provider, classification, price,
     * facilities.
     */
    private fun buildHotelFilterString(hotelFilter: List<FilterType>?): String? {
        if (hotelFilter == null || hotelFilter.isEmpty()) {
            return "provider in [ASSO_BOOKING_HOTEL;ASSO_BOOKING_BB;ASSO_BOOKING_RESIDENCE;ASSO_BOOKING_CAMPING] AND rooms.pricemin gt 0"
        }

        var accommodationFilter = ""
        var facilitiesFilter = ""
        var starsFilter = ""
        var priceRange: Pair<Int?, Int?>? = null

        // Accommodation types and stars add to their lists in list order. Facilities are joined
        // with AND. If several price ranges are present, the last one wins.
        for (filter in hotelFilter) {
            when (filter) {
                is FilterType.HotelFilter.AccommodationBnb -> accommodationFilter += "ASSO_BOOKING_BB;"
                is FilterType.HotelFilter.AccommodationCamping -> accommodationFilter += "ASSO_BOOKING_CAMPING;"
                is FilterType.HotelFilter.AccommmodationHotel -> accommodationFilter += "ASSO_BOOKING_HOTEL;"
                is FilterType.HotelFilter.AccommodationApartment -> accommodationFilter += "ASSO_BOOKING_RESIDENCE;"
                is FilterType.HotelFilter.OneStarHotel -> starsFilter += "1;"
                is FilterType.HotelFilter.TwoStarsHotel -> starsFilter += "2;"
                is FilterType.HotelFilter.ThreeStarsHotel -> starsFilter += "3;"
                is FilterType.HotelFilter.FourStarsHotel -> starsFilter += "4;"
                is FilterType.HotelFilter.FiveStarsHotel -> starsFilter += "5;"
                is FilterType.HotelFilter.FacilitiesInternet,
                is FilterType.HotelFilter.FacilitiesParking,
                is FilterType.HotelFilter.FacilitiesShuttle,
                is FilterType.HotelFilter.FacilitiesFitness,
                is FilterType.HotelFilter.FacilitiesNonSmoking,
                is FilterType.HotelFilter.FacilitiesPool,
                is FilterType.HotelFilter.FacilitiesSpa,
                is FilterType.HotelFilter.FacilitiesFamily,
                is FilterType.HotelFilter.FacilitiesPet,
                is FilterType.HotelFilter.FacilitiesHandi,
                is FilterType.HotelFilter.FacilitiesRestaurant,
                is FilterType.HotelFilter.MichelinGuide -> facilitiesFilter = getFacilityFilter(facilitiesFilter, filter)
                is FilterType.HotelFilter.PriceRangeFilter -> priceRange = filter.priceRange
                else -> {}
            }
        }

        // Without an accommodation filter, all four providers are kept. For example, Camping then
        // Hotel gives "provider in [ASSO_BOOKING_CAMPING;ASSO_BOOKING_HOTEL;]".
        var hotelFilterString = when {
            accommodationFilter.isNotEmpty() -> "provider in [${accommodationFilter.trimEnd()}]"
            else -> "provider in [ASSO_BOOKING_HOTEL;ASSO_BOOKING_BB;ASSO_BOOKING_RESIDENCE;ASSO_BOOKING_CAMPING]"
        }
        if (starsFilter.isNotEmpty()) {
            hotelFilterString += " AND classification in [${starsFilter.trimEnd()}]"
        }
        // The first value of the range is the lower bound. An upper bound is added only below 200:
        // for example, (50, 150) adds "pricemin gt 50 AND rooms.pricemax lt 150", while (50, 200)
        // adds only the lower bound.
        hotelFilterString = if (priceRange == null) {
            "$hotelFilterString AND rooms.pricemin gt 0"
        } else {
            var tempHotelFilterString = "$hotelFilterString AND rooms.pricemin gt ${priceRange.first}"
            if (priceRange.second!! < 200) {
                tempHotelFilterString = "$tempHotelFilterString AND rooms.pricemax lt ${priceRange.second}"
            }
            tempHotelFilterString
        }
        // The facilities clause comes last. For example, Pool alone appends "AND
        // facilities.activities eq AQUA-POOL".
        if (facilitiesFilter.isNotEmpty()) {
            hotelFilterString = "$hotelFilterString AND $facilitiesFilter"
        }

        return hotelFilterString
    }

    /**
     * Maps one facility filter to its clause and appends it to the clauses gathered so far with "
     * AND ". An empty accumulator gives the clause alone.
     */
    private fun getFacilityFilter(facilitiesFilter: String, filterType: FilterType) =
        (
            when (filterType) {
                is FilterType.HotelFilter.FacilitiesInternet -> "facilities.general eq NET"
                is FilterType.HotelFilter.FacilitiesParking -> "facilities.general eq PARK"
                is FilterType.HotelFilter.FacilitiesShuttle -> "facilities.services eq SHUTTLE-AIR"
                is FilterType.HotelFilter.FacilitiesFitness -> "facilities.activities eq SPORT-FITNESS"
                is FilterType.HotelFilter.FacilitiesNonSmoking -> "facilities.general eq ROOM-NOSMOK"
                is FilterType.HotelFilter.FacilitiesPool -> "facilities.activities eq AQUA-POOL"
                is FilterType.HotelFilter.FacilitiesSpa -> "facilities.activities eq AQUA-SPA"
                is FilterType.HotelFilter.FacilitiesFamily -> "facilities.general eq ROOM-FAMILY"
                is FilterType.HotelFilter.FacilitiesPet -> "facilities.general eq ACCES-PET"
                is FilterType.HotelFilter.FacilitiesHandi -> "facilities.general eq EQUIP-DISABLEDHELP"
                is FilterType.HotelFilter.FacilitiesRestaurant -> "facilities.food_amenities eq REST"
                is FilterType.HotelFilter.MichelinGuide -> "awards.Michelin.inSelection eq true"
                else -> ""
            }
            ).run { if (facilitiesFilter.isNotEmpty()) "$facilitiesFilter AND $this" else this }

    /**
     * Opens the hotel list around the center, sorted by distance. The radius comes from the
     * visible map bounds, and the default hotel filter is derived from the stored fuel preference.
     */
    private fun goToPoiListHotel(center: LatLngMtp) {
        val dist = LocationUtilsNG.calculateRadiusDistance(center, ReduxUtils.appStateToMapState(appStore.state).visibleBounds)

        appStore.dispatch(PoiListSelected(
            application.applicationContext,
            PoiTypeNG.Hotel(),
            center,
            dist,
            PoiTypeNG.Hotel().getDefaultFilter(appStore.state.fuelPreference),
            SortType.Distance
        ))
    }
}
