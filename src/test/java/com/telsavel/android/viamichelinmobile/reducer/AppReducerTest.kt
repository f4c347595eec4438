package com.telsavel.android.viamichelinmobile.reducer

import android.app.Activity
import android.app.Application
import android.os.Parcel
import androidx.activity.ComponentActivity
import com.garvetor.android.navigation.core.domain.graph.Itinerary
import com.garvetor.android.navigation.core.domain.graph.Summary
import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.garvetor.search.business.GeocodedLocation
import com.garvetor.search.enums.GeocodedLocationType
import com.telsavel.android.poi.LatLngPoi
import com.telsavel.android.poi.model.PoiAddress
import com.telsavel.android.poi.model.PoiDetail
import com.telsavel.android.poi.model.PoiSearchResult
import com.telsavel.android.poi.model.PoiType
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.navigation.CGUDenied
import com.telsavel.android.viamichelinmobile.action.FavouriteAdded
import com.telsavel.android.viamichelinmobile.action.FavouriteInProgress
import com.telsavel.android.viamichelinmobile.action.ItiFavouriteAdded
import com.telsavel.android.viamichelinmobile.action.ItiFavouriteInProgress
import com.telsavel.android.viamichelinmobile.action.ItiTabSelected
import com.telsavel.android.viamichelinmobile.action.PoiDistanceTutorialDismissed
import com.telsavel.android.viamichelinmobile.action.PoiFilterTutorialDismissed
import com.telsavel.android.viamichelinmobile.action.PoiHotelTutorialDismissed
import com.telsavel.android.viamichelinmobile.action.ResetRouteVisited
import com.telsavel.android.viamichelinmobile.action.ProfileTutorialDismissed
import com.telsavel.android.viamichelinmobile.action.RoadsheetTutorialDismissed
import com.telsavel.android.viamichelinmobile.action.SetFuelPreference
import com.telsavel.android.viamichelinmobile.action.ShouldDisplayHotelTutorial
import com.telsavel.android.viamichelinmobile.action.ShouldDisplayProfileTutorial
import com.telsavel.android.viamichelinmobile.action.ShouldDisplayRoadsheetTutorial
import com.telsavel.android.viamichelinmobile.action.StartGuidanceClicked
import com.telsavel.android.viamichelinmobile.action.address.AddressDefined
import com.telsavel.android.viamichelinmobile.action.address.AddressDetailFetched
import com.telsavel.android.viamichelinmobile.action.address.AddressUnselected
import com.telsavel.android.viamichelinmobile.action.address.RemoveAdressAnnotation
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleAction
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleEvent
import com.telsavel.android.viamichelinmobile.action.common.ResetAllState
import com.telsavel.android.viamichelinmobile.action.common.RestoreState
import com.telsavel.android.viamichelinmobile.action.common.SetRouteActionModal
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesToAddressFetchedError
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesToAddressRequested
import com.telsavel.android.viamichelinmobile.action.itinerary.result.FetchedLocationId
import com.telsavel.android.viamichelinmobile.action.itinerary.result.RoadsheetsFetchError
import com.telsavel.android.viamichelinmobile.action.itinerary.result.RoadsheetsFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.search.OnChangeVehicleType
import com.telsavel.android.viamichelinmobile.action.itinerary.search.SetItinerarySearchDestination
import com.telsavel.android.viamichelinmobile.action.itinerary.search.UpdateSteps
import com.telsavel.android.viamichelinmobile.action.location.settings.CheckLocationSettings
import com.telsavel.android.viamichelinmobile.action.location.settings.LocationAuthorizationChanged
import com.telsavel.android.viamichelinmobile.action.location.settings.ShowLocationAuthorizationAlert
import com.telsavel.android.viamichelinmobile.action.location.settings.ShowRationaleTrackingDialog
import com.telsavel.android.viamichelinmobile.action.map.ChangeMapType
import com.telsavel.android.viamichelinmobile.action.map.MapCenter
import com.telsavel.android.viamichelinmobile.action.map.MapZoom
import com.telsavel.android.viamichelinmobile.action.map.MapZoomAndCenter
import com.telsavel.android.viamichelinmobile.action.map.SetItineraries
import com.telsavel.android.viamichelinmobile.action.map.SetUserTracking
import com.telsavel.android.viamichelinmobile.action.map.TrafficTouched
import com.telsavel.android.viamichelinmobile.action.menu.OptionsMenuCreated
import com.telsavel.android.viamichelinmobile.action.poi.InitialPoiListFetched
import com.telsavel.android.viamichelinmobile.action.poi.InitialPoiListFetchedError
import com.telsavel.android.viamichelinmobile.action.poi.LoadRangePoiListFetched
import com.telsavel.android.viamichelinmobile.action.poi.PoiListSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiListUnSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiTrafficSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiTrafficUnSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiUnSelected
import com.telsavel.android.viamichelinmobile.action.poi.SavePoiListPosition
import com.telsavel.android.viamichelinmobile.action.poi.TotalPoiCountWithFilterFetched
import com.telsavel.android.viamichelinmobile.action.poi.filter.FilterSelected
import com.telsavel.android.viamichelinmobile.action.poi.filter.InitFilter
import com.telsavel.android.viamichelinmobile.action.poi.filter.ResetSortAndFilters
import com.telsavel.android.viamichelinmobile.action.poi.filter.SortAndFilterValidate
import com.telsavel.android.viamichelinmobile.action.poi.filter.SortSelected
import com.telsavel.android.viamichelinmobile.action.router.HistoricAction
import com.telsavel.android.viamichelinmobile.action.search.AddressSearchResult
import com.telsavel.android.viamichelinmobile.action.search.DeleteStep
import com.telsavel.android.viamichelinmobile.action.search.SearchAddressContext
import com.telsavel.android.viamichelinmobile.action.search.ShowSearchAddressView
import com.telsavel.android.viamichelinmobile.action.search.SwapStep
import com.telsavel.android.viamichelinmobile.action.traffic.TrafficAnnotationsFetched
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.home.map.models.MapType
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions
import com.telsavel.android.viamichelinmobile.middleware.map.location.LocationAuthorizationStatus
import com.telsavel.android.viamichelinmobile.model.GasStationPoiNG
import com.telsavel.android.viamichelinmobile.model.HotelPoiNG
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps
import com.telsavel.android.viamichelinmobile.model.LatLngBoundsMtp
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.model.PoiListItemHotel
import com.telsavel.android.viamichelinmobile.model.PriceLevel
import com.telsavel.android.viamichelinmobile.model.TrafficPoiNG
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.state.AddressSearchContext
import com.telsavel.android.viamichelinmobile.state.AppState
import com.telsavel.android.viamichelinmobile.state.AskItineraryContext
import com.telsavel.android.viamichelinmobile.state.CheckLocationContext
import com.telsavel.android.viamichelinmobile.state.FilterType
import com.telsavel.android.viamichelinmobile.state.GuidanceLauncherButtonState
import com.telsavel.android.viamichelinmobile.state.ItiToAddressState
import com.telsavel.android.viamichelinmobile.state.MarkerSelected
import com.telsavel.android.viamichelinmobile.state.PoiRefreshButtonState
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.state.SaveFavouriteState
import com.telsavel.android.viamichelinmobile.state.SortAndFilter
import com.telsavel.android.viamichelinmobile.state.SortType
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState
import com.telsavel.android.viamichelinmobile.ui.common.activity.LifeCycleActivity
import com.telsavel.android.viamichelinmobile.ui.map.tracking.UserTrackingMode
import com.telsavel.android.viamichelinmobile.ui.utils.TimeFormatter
import me.tatarka.redux.Dispatcher
import me.tatarka.redux.SimpleStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The reducers' rules, driven through AppReducer the way AppStore runs it: a SimpleStore that starts
 * from AppState.initial and a Dispatcher that reduces every action into it.
 */
@RunWith(RobolectricTestRunner::class)
class AppReducerTest {

    private lateinit var app: Application
    private lateinit var store: SimpleStore<AppState>
    private lateinit var dispatcher: Dispatcher<Action, Action>

    private val state: AppState get() = store.state
    private val home get() = state.homeState
    private val map get() = ReduxUtils.appStateToMapState(state)
    private val poi get() = ReduxUtils.appStateToPoiState(state)

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        store = SimpleStore(AppState.initial(app))
        dispatcher = Dispatcher.forStore(store, AppReducer())
    }

    private fun dispatch(vararg actions: Action) = actions.forEach { dispatcher.dispatch(it) }

    private fun route(vararg components: RouteComponent) = Route(*components)

    private fun place(name: String, lat: Double, lng: Double) = GeocodedLocation().apply {
        formattedAddress = name
        formattedCity = name
        latitude = lat
        longitude = lng
    }

    private fun summary(distance: Double, time: Double, traffic: Double) =
        Summary(distance, time, emptyList(), 12.0, 0.0, 0.0, 20.0, 0.0, 1800.0, time, traffic, 60000.0, distance, 18.0, emptyList())

    private fun itinerary(id: Int, traffic: Double = 5400.0) =
        Itinerary(summary(150000.0, 5000.0, traffic), id, emptyList(), "", emptyList())

    private fun options(vehicle: VehicleTypeNG = VehicleTypeNG.CAR) = ItineraryOptions().apply { vehicleType = vehicle }

    private fun address(city: String) = PoiAddress("1 main street", city, "FR", city, "69000")

    private fun hotel(id: String, lat: Double, price: Double?, guide: Boolean = false) = PoiDetail.PoiDetailHotel(
        "Hotel $id", address("Lyon"), LatLngPoi(lat, 4.83), id, 3, price, "EUR", "https://hotel.example/$id", null,
        PoiDetail.PoiDetailHotel.HotelReview(120, 4.2), "BOOKING", null, null, guide
    )

    private fun station(id: String, lat: Double, e10: Double) = PoiDetail.PoiDetailGasStation(
        "Station $id", address("Lyon"), LatLngPoi(lat, 4.83), id, "EUR", "Brand",
        listOf(PoiDetail.FuelPriceGasStation("SP95-E10", "5", e10, "2024-01-01"))
    )

    private val lyon = LatLngMtp(45.76, 4.83)

    private fun selectHotels() = dispatch(PoiListSelected(app, PoiTypeNG.Hotel(), lyon, 5000, null, SortType.Default))

    @Suppress("UNCHECKED_CAST")
    private fun hotelsFetched(vararg hotels: PoiDetail.PoiDetailHotel, total: Int = hotels.size) = InitialPoiListFetched(
        PoiSearchResult.PoiSearchResultHotel(total, hotels.toList()) as PoiSearchResult<PoiType>, app, lyon, 5000, PoiTypeNG.Hotel(), null
    )

    @Test
    fun routingKeepsAHistoryThatUndoWalksBack() {
        val homePoiList = route(RouteComponent.Home, RouteComponent.PoiList)
        dispatch(SetRouteAction(homePoiList, true))
        assertEquals(homePoiList, state.navigationState.route)
        assertEquals(listOf(route(RouteComponent.Home)), state.navigationState.routesVisited)

        // The current route as target changes nothing.
        val before = state.navigationState
        dispatch(SetRouteAction(homePoiList, false))
        assertSame(before, state.navigationState)

        // A modal route is not pushed into the history when leaving it.
        dispatch(SetRouteActionModal(route(RouteComponent.Home, RouteComponent.PoiList, RouteComponent.PoiFilter), false))
        assertTrue(state.navigationState.isModal)
        dispatch(SetRouteAction(route(RouteComponent.Home, RouteComponent.PoiList, RouteComponent.PoiDetail), false))
        assertEquals(listOf(route(RouteComponent.Home), homePoiList), state.navigationState.routesVisited)

        // Removing a component goes back to the last visited route without it.
        dispatch(PoiUnSelected())
        assertEquals(homePoiList, state.navigationState.route)
        assertEquals(listOf(route(RouteComponent.Home)), state.navigationState.routesVisited)

        dispatch(HistoricAction.Undo())
        assertEquals(route(RouteComponent.Home), state.navigationState.route)
        assertTrue(state.navigationState.routesVisited.isEmpty())
        assertFalse(state.navigationState.isFinished)

        // Undo with no history finishes, and a finished navigation lets no other action through.
        dispatch(HistoricAction.Undo())
        assertTrue(state.navigationState.isFinished)
        dispatch(ChangeMapType(MapType.HYBRID))
        assertEquals(MapType.getDefaultType(), state.mapType)
    }

    @Test
    fun unselectingTheShownAddressWithNoHistoryLeft() {
        dispatch(AddressDefined(app, lyon), SetRouteAction(route(RouteComponent.Home, RouteComponent.Address), false), ResetRouteVisited())
        dispatch(AddressUnselected())
        assertNull(map.displayedAddress)
    }

    @Test
    fun restoreAndResetReplaceTheWholeState() {
        dispatch(ChangeMapType(MapType.NAVIGATION), MapZoomAndCenter(11.0, lyon, appEvent = false),
            SetUserTracking(UserTrackingMode.FOLLOW_NORTH, false), OptionsMenuCreated())
        val saved = state
        assertFalse(map.mapZoomOrCenterAppEvent || map.userTrackingModeAppEvent)

        // RestoreState takes the saved state and flags the map as resuming: its camera is an app
        // event, its tracking only when it follows the north.
        dispatch(ResetAllState(app), RestoreState(Robolectric.buildActivity(Activity::class.java).get(), saved))
        assertEquals(MapType.NAVIGATION, state.mapType)
        assertEquals(lyon, map.center)
        assertTrue(map.mapZoomOrCenterAppEvent)
        assertTrue(map.userTrackingModeAppEvent)
        dispatch(SetUserTracking(UserTrackingMode.FOLLOW_GPS, false))
        dispatch(RestoreState(Robolectric.buildActivity(Activity::class.java).get(), state))
        assertFalse(map.userTrackingModeAppEvent)

        // ResetAllState starts again from the initial state, keeping the map's center and bounds,
        // the POI categories and whether the options menu exists.
        val bounds = LatLngBoundsMtp(46.0, 5.0, 45.5, 4.5)
        dispatch(MapCenter.SetBounds(app, bounds, 11.0), ResetAllState(app))
        assertEquals(MapType.getDefaultType(), state.mapType)
        assertEquals(lyon, map.center)
        assertEquals(bounds, map.visibleBounds)
        assertEquals(4.0, map.zoomLevel, 0.0)
        assertTrue(state.toolbarButtonState.isOptionsMenuCreated)
        assertEquals(UserTrackingMode.NONE, map.userTrackingMode)
    }

    @Test
    fun savedStateComesBackFromAParcel() {
        val lyonPlace = place("Lyon", 45.76, 4.83)
        val bounds = LatLngBoundsMtp(46.0, 5.0, 45.5, 4.5)
        dispatch(SetRouteAction(route(RouteComponent.Home, RouteComponent.PoiList), false), MapCenter.SetBounds(app, bounds, 11.0),
            AddressDefined(app, lyon), AddressDetailFetched(app, lyonPlace))
        selectHotels()
        dispatch(hotelsFetched(hotel("h1", 45.76, 80.0), hotel("h2", 45.77, null, guide = true)), SavePoiListPosition(1),
            SetFuelPreference(FilterType.GasStationFilter.E10()))

        // The activity keeps the state in a parcel and hands it back with RestoreState.
        val parcel = Parcel.obtain()
        parcel.writeParcelable(state, 0)
        parcel.setDataPosition(0)
        val restored = parcel.readParcelable<AppState>(AppState::class.java.classLoader)!!
        parcel.recycle()
        dispatch(ResetAllState(app), RestoreState(Robolectric.buildActivity(Activity::class.java).get(), restored))

        assertEquals(route(RouteComponent.Home, RouteComponent.PoiList), state.navigationState.route)
        assertEquals(listOf(route(RouteComponent.Home)), state.navigationState.routesVisited)
        assertEquals(lyon, map.displayedAddress)
        assertEquals(bounds, map.visibleBounds)
        assertEquals("Lyon", home.bottomSheetAddressState.addressDetail!!.location.formattedAddress)
        assertTrue(poi.selectedPoiType is PoiTypeNG.Hotel)
        val items = poi.poiListState!!.poiList!!.list.map { it as PoiListItemHotel }
        assertEquals(listOf("h1", "h2"), items.map { it.poiId })
        assertEquals(listOf(LatLngMtp(45.76, 4.83), LatLngMtp(45.77, 4.83)), items.map { it.location })
        assertEquals(listOf("https://hotel.example/h1", "https://hotel.example/h2"), items.map { it.bookingUrl })
        assertEquals(1, poi.poiListState!!.position)
        assertEquals(SortType.Default, poi.sortAndFilterPoiState!!.validated.sortType)
        val annotations = poi.poiAnnotationState.poiAnnotations!!.map { it as HotelPoiNG }
        assertEquals(listOf(80.0, null), annotations.map { it.priceMin })
        assertEquals(listOf(R.drawable.marker_hotel_2, R.drawable.marker_hotel_default_selection), annotations.map { it.defaultMarkerImage })
        assertTrue(state.fuelPreference is FilterType.GasStationFilter.E10)
    }

    @Test
    fun mapZoomsByWholeLevelsWithinItsLimits() {
        dispatch(MapZoom.SetZoom(3.6), MapZoom.MapZoomIn())
        assertEquals(5.0, map.zoomLevel, 0.0)
        assertTrue(map.mapZoomOrCenterAppEvent)
        dispatch(MapZoom.MapZoomOut())
        assertEquals(4.0, map.zoomLevel, 0.0)
        dispatch(MapZoom.SetZoom(3.4), MapZoom.MapZoomOut())
        assertEquals(2.0, map.zoomLevel, 0.0)
        dispatch(MapZoom.MapZoomOut())
        assertEquals(2.0, map.zoomLevel, 0.0)
        dispatch(MapZoom.SetZoom(20.0, appEvent = false), MapZoom.MapZoomIn())
        assertEquals(20.0, map.zoomLevel, 0.0)
        assertFalse(map.mapZoomOrCenterAppEvent)

        dispatch(MapZoom.SetZoom(8.0, immediate = true), MapZoomAndCenter(12.0, lyon, animated = true))
        assertEquals(lyon, map.center)
        assertEquals(12.0, map.zoomLevel, 0.0)
        assertTrue(map.animatedZoom)
        assertFalse(map.immediateZoom)

        dispatch(SetUserTracking(UserTrackingMode.FOLLOW_GPS, false))
        assertEquals(UserTrackingMode.FOLLOW_GPS, map.userTrackingMode)
        assertFalse(map.userTrackingModeAppEvent)

        dispatch(ChangeMapType(MapType.HYBRID))
        assertEquals(MapType.HYBRID, state.mapType)
    }

    @Test
    fun trafficToggleDropsItsAnnotations() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val jam = TrafficPoiNG(lyon, 90, R.drawable.marker_service_default, "A7", "Jam", "12", "7")
        dispatch(TrafficTouched(activity, true, true), TrafficAnnotationsFetched(listOf(jam)))
        assertTrue(state.trafficActivated)
        assertEquals(listOf(jam), map.trafficAnnotations)

        dispatch(TrafficTouched(activity, false, true))
        assertFalse(state.trafficActivated)
        assertTrue(map.trafficAnnotations.isEmpty())
    }

    @Test
    fun addressCardFollowsTheAddressAndTheRouteToIt() {
        val lyonPlace = place("Lyon", 45.76, 4.83)
        dispatch(AddressDefined(app, lyon), AddressDetailFetched(app, lyonPlace))
        assertEquals(lyon, map.displayedAddress)
        assertEquals(MarkerSelected.Address, map.markerSelected)
        assertSame(lyonPlace, home.bottomSheetAddressState.addressDetail?.location)
        assertSame(lyonPlace, state.toolbarButtonState.addressDetail)

        dispatch(FavouriteInProgress())
        assertEquals(SaveFavouriteState.IN_PROGRESS, home.bottomSheetAddressState.saveFavouriteState)
        dispatch(FavouriteAdded())
        assertEquals(SaveFavouriteState.SUCCESS, home.bottomSheetAddressState.saveFavouriteState)

        // The route to the address shows the first itinerary's time with traffic.
        val withSteps = ItineraryOptionsWithSteps(options(), listOf(place("Paris", 48.85, 2.35), lyonPlace))
        dispatch(ItinerariesFetched(listOf(itinerary(1, traffic = 5400.0), itinerary(2, traffic = 9000.0)), withSteps))
        val card = home.bottomSheetAddressState
        assertEquals(ItiToAddressState.SUCCESS, card.itiToAddressState)
        assertEquals(TimeFormatter("min").formatSecondsToHoursAndMin(5400), card.travelTimeToAddress)
        assertEquals(VehicleTypeNG.CAR, card.vehicleType)
        dispatch(ItinerariesToAddressFetchedError(app))
        assertEquals(ItiToAddressState.FAIL, home.bottomSheetAddressState.itiToAddressState)

        dispatch(RemoveAdressAnnotation())
        assertNull(home.bottomSheetAddressState.addressDetail)
        assertNull(home.bottomSheetAddressState.itiToAddressState)
        assertNull(map.displayedAddress)
        assertEquals(MarkerSelected.None, map.markerSelected)
    }

    @Test
    fun poiListLoadsPagesAndClears() {
        selectHotels()
        assertTrue(poi.selectedPoiType is PoiTypeNG.Hotel)
        assertEquals(BottomSheetState.HALF_EXPANDED, home.bottomSheetState)
        assertEquals(MarkerSelected.None, map.markerSelected)
        var list = poi.poiListState!!
        assertTrue(list.isVisibleLoadingSpinner)
        assertEquals(lyon, list.mapCenter)
        assertEquals(5000, list.radiusDistance)
        assertEquals(5, poi.sortAndFilterPoiState!!.sortTypes.size)

        dispatch(hotelsFetched(hotel("h1", 45.76, 80.0), hotel("h2", 45.77, 95.0), total = 3))
        list = poi.poiListState!!
        assertFalse(list.isVisibleLoadingSpinner)
        assertFalse(list.isVisibleEmptyList)
        assertTrue(list.needRefreshPoiList)
        assertEquals("3 " + app.getString(R.string.bottom_sheet_poi_list_total_label_hotel), list.totalPoiLabelText)
        assertEquals(listOf("h1", "h2"), list.poiList!!.list.map { it.poiId })
        assertEquals("https://hotel.example/h1", (list.poiList!!.list[0] as PoiListItemHotel).bookingUrl)

        @Suppress("UNCHECKED_CAST")
        val page = PoiSearchResult.PoiSearchResultHotel(3, listOf(hotel("h3", 45.78, 70.0))) as PoiSearchResult<PoiType>
        dispatch(LoadRangePoiListFetched(page, app, 2, null, lyon), SavePoiListPosition(2))
        assertEquals(listOf("h1", "h2", "h3"), poi.poiListState!!.poiList!!.list.map { it.poiId })
        assertEquals(2, poi.poiListState!!.position)

        // An empty answer shows the empty list and no count.
        dispatch(hotelsFetched())
        assertTrue(poi.poiListState!!.isVisibleEmptyList)
        assertNull(poi.poiListState!!.totalPoiLabelText)

        dispatch(InitialPoiListFetchedError(app))
        assertTrue(poi.poiListState!!.isVisibleError)
        assertEquals(PoiRefreshButtonState.Visible, poi.poiRefreshButtonState)

        dispatch(PoiListUnSelected())
        assertTrue(poi.selectedPoiType is PoiTypeNG.None)
        assertNull(poi.poiListState)
        assertNull(poi.sortAndFilterPoiState)
    }

    @Test
    fun sortAndFilterEditThenValidate() {
        val twoStars = FilterType.HotelFilter.TwoStarsHotel()
        selectHotels()
        dispatch(InitFilter(app, 12, PoiTypeNG.Hotel()))
        var sortAndFilter = poi.sortAndFilterPoiState!!
        assertEquals(sortAndFilter.validated, sortAndFilter.editing)
        assertEquals("12 " + app.getString(R.string.bottom_sheet_poi_list_total_label_hotel), sortAndFilter.resultCountString)

        dispatch(FilterSelected(app, listOf(twoStars)))
        sortAndFilter = poi.sortAndFilterPoiState!!
        assertEquals(listOf(twoStars), sortAndFilter.editing!!.filter)
        assertNull(sortAndFilter.validated.filter)
        assertTrue(sortAndFilter.isSpinnerVisible)
        dispatch(TotalPoiCountWithFilterFetched(app, 4, PoiTypeNG.Hotel()), SortSelected(SortType.Distance))
        sortAndFilter = poi.sortAndFilterPoiState!!
        assertFalse(sortAndFilter.isSpinnerVisible)
        assertEquals("4 " + app.getString(R.string.bottom_sheet_poi_list_total_label_hotel), sortAndFilter.resultCountString)
        assertEquals(SortAndFilter(SortType.Distance, listOf(twoStars)), sortAndFilter.editing)

        // Validating keeps the edited choice and reloads the list, counting its filters.
        dispatch(SortAndFilterValidate(app))
        sortAndFilter = poi.sortAndFilterPoiState!!
        assertEquals(SortAndFilter(SortType.Distance, listOf(twoStars)), sortAndFilter.validated)
        assertEquals(SortType.Default, sortAndFilter.editing!!.sortType)
        assertEquals(1, poi.poiListState!!.activatedFilterCount)
        assertTrue(poi.poiListState!!.isVisibleLoadingSpinner)

        // Opening the filters again starts from the validated choice; a reset edits back to the
        // defaults.
        dispatch(InitFilter(app, 4, PoiTypeNG.Hotel()))
        assertEquals(SortAndFilter(SortType.Distance, listOf(twoStars)), poi.sortAndFilterPoiState!!.editing)
        dispatch(ResetSortAndFilters(app))
        assertEquals(SortAndFilter(SortType.Default, emptyList()), poi.sortAndFilterPoiState!!.editing)
        assertTrue(poi.sortAndFilterPoiState!!.isSpinnerVisible)
    }

    @Test
    fun validatedFuelFilterBecomesTheFuelPreference() {
        val e10 = FilterType.GasStationFilter.E10()
        dispatch(PoiListSelected(app, PoiTypeNG.Service(), lyon, 5000, null, SortType.Distance))
        dispatch(InitFilter(app, 3, PoiTypeNG.Service()), FilterSelected(app, listOf(e10)), SortAndFilterValidate(app))
        assertSame(e10, state.fuelPreference)

        val b7 = FilterType.GasStationFilter.B7()
        dispatch(SetFuelPreference(b7))
        assertSame(b7, state.fuelPreference)
    }

    @Test
    fun poiAnnotationsCarryMarkersAndTheSelection() {
        val e10 = FilterType.GasStationFilter.E10()
        dispatch(MapCenter.SetBounds(app, LatLngBoundsMtp(46.0, 5.0, 45.5, 4.5), 11.0))
        dispatch(PoiListSelected(app, PoiTypeNG.Service(), lyon, 5000, listOf(e10), SortType.Distance))
        @Suppress("UNCHECKED_CAST")
        val stations = PoiSearchResult.PoiSearchResultGasStation(3,
            listOf(station("g1", 45.76, 1.7), station("g2", 45.77, 1.5), station("g3", 45.78, 1.6))) as PoiSearchResult<PoiType>
        dispatch(InitialPoiListFetched(stations, app, lyon, 5000, PoiTypeNG.Service(), listOf(e10)))

        // Prices split into thirds: cheapest LOW, then MEDIUM, dearest HIGH.
        val annotations = poi.poiAnnotationState.poiAnnotations!!.map { it as GasStationPoiNG }
        assertEquals(listOf(PriceLevel.HIGH, PriceLevel.LOW, PriceLevel.MEDIUM), annotations.map { it.priceLevel })
        assertEquals(R.drawable.marker_service_price_low, annotations[1].defaultMarkerImage)
        assertEquals(R.drawable.marker_service_price_low_selected, annotations[1].selectedMarkerImage)
        // The fetched center lies inside the visible bounds: the refresh button stays hidden.
        assertEquals(PoiRefreshButtonState.Invisible, poi.poiRefreshButtonState)

        val g2 = annotations[1]
        dispatch(PoiSelected(app, g2))
        assertSame(g2, poi.poiAnnotationState.poiAnnotationSelected)
        assertEquals(MarkerSelected.Poi, map.markerSelected)
        assertEquals("g2", poi.bottomSheetPoiState.poiListItem?.poiId)

        // A traffic marker is selected over the POI and gives it back when unselected.
        val jam = TrafficPoiNG(lyon, 90, R.drawable.marker_service_default, "A7", "Jam", "12", "7")
        dispatch(PoiTrafficSelected(app, jam))
        assertSame(jam, poi.poiAnnotationState.poiAnnotationSelected)
        assertSame(g2, poi.poiAnnotationState.previousPoiSelected)
        assertEquals(MarkerSelected.Traffic, map.markerSelected)
        dispatch(PoiTrafficUnSelected())
        assertSame(g2, poi.poiAnnotationState.poiAnnotationSelected)
        assertNull(poi.poiAnnotationState.previousPoiSelected)

        dispatch(PoiSelected(app, g2), PoiUnSelected())
        assertNull(poi.poiAnnotationState.poiAnnotationSelected)
        assertEquals(MarkerSelected.None, map.markerSelected)

        // A list fetched around a center outside the visible map shows the refresh button.
        @Suppress("UNCHECKED_CAST")
        val far = PoiSearchResult.PoiSearchResultGasStation(1, listOf(station("g4", 48.85, 1.6))) as PoiSearchResult<PoiType>
        dispatch(InitialPoiListFetched(far, app, LatLngMtp(48.85, 2.35), 5000, PoiTypeNG.Service(), listOf(e10)))
        assertEquals(PoiRefreshButtonState.Visible, poi.poiRefreshButtonState)
    }

    @Test
    fun selectingAMarkerMissingFromTheFetchedList() {
        selectHotels()
        dispatch(hotelsFetched(hotel("h1", 45.76, 80.0)))
        val h1 = poi.poiAnnotationState.poiAnnotations!![0]
        dispatch(hotelsFetched(hotel("h2", 45.77, 95.0)), PoiSelected(app, h1))
        assertSame(h1, poi.poiAnnotationState.poiAnnotationSelected)
        assertNull(poi.bottomSheetPoiState.poiListItem)
    }

    @Test
    fun hotelMarkersFollowThePriceDigitsAndTheGuide() {
        selectHotels()
        dispatch(hotelsFetched(hotel("h1", 45.76, 80.0), hotel("h2", 45.77, 120.0), hotel("h3", 45.78, null, guide = true)))
        val markers = poi.poiAnnotationState.poiAnnotations!!.map { (it as HotelPoiNG).defaultMarkerImage }
        assertEquals(listOf(R.drawable.marker_hotel_2, R.drawable.marker_hotel_3, R.drawable.marker_hotel_default_selection), markers)
    }

    @Test
    fun itinerarySearchEditsItsSteps() {
        val paris = place("Paris", 48.85, 2.35)
        val lyonPlace = place("Lyon", 45.76, 4.83)
        val nice = place("Nice", 43.70, 7.27)
        dispatch(SetRouteAction(route(RouteComponent.ItinerarySearch), false), SetItinerarySearchDestination(lyonPlace))
        var search = state.itinerarySearchState!!
        assertEquals(GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION, search.steps[0].locationType)
        assertSame(lyonPlace, search.steps[1])

        dispatch(UpdateSteps(listOf(paris, lyonPlace), app))
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        dispatch(ShowSearchAddressView(activity, SearchAddressContext.AddStep(), false, null, lyon))
        assertTrue(state.itinerarySearchState!!.addressSearchContext is AddressSearchContext.AddStep)
        dispatch(AddressSearchResult(nice))
        search = state.itinerarySearchState!!
        assertEquals(listOf(paris, lyonPlace, nice), search.steps)
        assertTrue(search.addressSearchContext is AddressSearchContext.None)

        // Swapping drops empty places between the ends; deleting removes one place.
        dispatch(SwapStep(listOf(nice, GeocodedLocation(), paris)))
        assertEquals(listOf(nice, paris), state.itinerarySearchState!!.steps)
        dispatch(UpdateSteps(listOf(paris, lyonPlace, nice), app), DeleteStep(1))
        assertEquals(listOf(paris, nice), state.itinerarySearchState!!.steps)

        dispatch(OnChangeVehicleType(VehicleTypeNG.PEDESTRIAN, false))
        assertEquals(VehicleTypeNG.PEDESTRIAN, state.itinerarySearchState!!.itineraryOptions.vehicleType)
        assertFalse(state.itinerarySearchState!!.vehicleTypeAppEvent)

        // Going back from the search drops it.
        dispatch(HistoricAction.Undo())
        assertNull(state.itinerarySearchState)
    }

    @Test
    fun swappingDropsEveryEmptyStepBetweenTheEnds() {
        val paris = place("Paris", 48.85, 2.35)
        val nice = place("Nice", 43.70, 7.27)
        dispatch(SetRouteAction(route(RouteComponent.ItinerarySearch), false),
            SwapStep(listOf(nice, GeocodedLocation(), GeocodedLocation(), paris)))
        assertEquals(listOf(nice, paris), state.itinerarySearchState!!.steps)
    }

    @Test
    fun itineraryResultsSelectTabsAndCosts() {
        val paris = place("Paris", 48.85, 2.35).apply { locationId = "p" }
        val lyonPlace = place("Lyon", 45.76, 4.83).apply { locationId = "l" }
        val withSteps = ItineraryOptionsWithSteps(options(), listOf(paris, lyonPlace))
        dispatch(SetRouteAction(route(RouteComponent.ItineraryResult), false),
            SetItineraries(listOf(itinerary(7), itinerary(9)), withSteps, app))
        var result = state.itineraryResultState!!
        assertEquals(2, result.bottomSheetItineraryState.itinerariesDetail.size)
        assertEquals(listOf(7, 9), result.bottomSheetItineraryState.serverIndexes)
        assertEquals(0, result.bottomSheetItineraryState.selectedIndex)
        assertTrue(result.bottomSheetItineraryState.isVisibleCostBtn)
        assertEquals(GuidanceLauncherButtonState.GPS, result.bottomSheetItineraryState.guidanceLauncherButtonState)
        assertEquals(setOf(0, 1), result.mapState.encodedPolylineAndTrafficList.keys)
        assertEquals(listOf("A", "B"), result.mapState.stepAnnotations.map { it.title })
        assertEquals(listOf(paris, lyonPlace), result.steps)

        dispatch(ItiTabSelected(1))
        result = state.itineraryResultState!!
        assertEquals(1, result.bottomSheetItineraryState.selectedIndex)
        assertEquals(1, result.mapState.selectedPolylineIndex)

        dispatch(ItiFavouriteInProgress())
        assertEquals(SaveFavouriteState.IN_PROGRESS, state.itineraryResultState!!.bottomSheetItineraryState.saveFavouriteState)
        dispatch(ItiFavouriteAdded())
        assertEquals(SaveFavouriteState.SUCCESS, state.itineraryResultState!!.bottomSheetItineraryState.saveFavouriteState)

        // One cost page per itinerary, in the server's order; the cost view hides the header and
        // leaving it clears the pages so that the next cost request opens it again.
        dispatch(FetchedLocationId(listOf(paris, lyonPlace), withSteps.itineraryOptions, app))
        val costUrl = state.itineraryResultState!!.bottomSheetItineraryState.costUrl
        val base = app.getString(R.string.cost_base_url)
        assertEquals(listOf(true, true), listOf(costUrl[0].startsWith(base + "index=7&"), costUrl[1].startsWith(base + "index=9&")))
        dispatch(SetRouteAction(route(RouteComponent.ItineraryResult, RouteComponent.CostView), false))
        assertFalse(state.itineraryResultState!!.itineraryResultHeaderState.isItiResultHeaderVisible)
        dispatch(RoadsheetsFetchError())
        assertTrue(state.itineraryResultState!!.bottomSheetItineraryState.roadsheetError)
        dispatch(HistoricAction.Undo())
        result = state.itineraryResultState!!
        assertTrue(result.bottomSheetItineraryState.costUrl.isEmpty())
        assertFalse(result.bottomSheetItineraryState.roadsheetError)
        assertTrue(result.itineraryResultHeaderState.isItiResultHeaderVisible)
    }

    @Test
    fun roadsheetPageCarriesTheSelectedItinerarySummary() {
        val withSteps = ItineraryOptionsWithSteps(options(), listOf(place("Paris", 48.85, 2.35), place("Lyon", 45.76, 4.83)))
        dispatch(SetRouteAction(route(RouteComponent.ItineraryResult), false),
            SetItineraries(listOf(itinerary(7), itinerary(9, traffic = 7200.0)), withSteps, app), ItiTabSelected(1))
        dispatch(RoadsheetsFetched(app, emptyList(), ""))
        val sheet = state.itineraryResultState!!.bottomSheetItineraryState
        assertTrue(sheet.htmlContent!!.contains(",summary:" + sheet.roadsheetSummaries!![1] + "}"))
    }

    @Test
    fun guidanceLauncherButtonFollowsTheRouteRequest() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val lyonPlace = place("Lyon", 45.76, 4.83)
        val launcher = { home.bottomSheetAddressState.guidanceLauncherButtonState }
        dispatch(ItinerariesFetched(listOf(itinerary(1)), ItineraryOptionsWithSteps(options(), listOf(lyonPlace, lyonPlace))))
        assertEquals(GuidanceLauncherButtonState.GPS, launcher())
        dispatch(StartGuidanceClicked(activity))
        assertEquals(GuidanceLauncherButtonState.SPINNER, launcher())
        dispatch(CGUDenied())
        assertEquals(GuidanceLauncherButtonState.GPS, launcher())
        dispatch(ItinerariesToAddressRequested(null, lyonPlace, AskItineraryContext.BottomSheetAddress))
        assertEquals(GuidanceLauncherButtonState.NONE, launcher())
        assertEquals(AskItineraryContext.BottomSheetAddress, state.askItineraryContext)
        dispatch(ItinerariesFetched(listOf(itinerary(1)), ItineraryOptionsWithSteps(options(VehicleTypeNG.PEDESTRIAN), listOf(lyonPlace, lyonPlace))))
        assertEquals(GuidanceLauncherButtonState.NONE, launcher())

        // Coming back from the terms screen puts the GPS button back.
        dispatch(SetRouteAction(route(RouteComponent.Home, RouteComponent.CGU), false), StartGuidanceClicked(activity), HistoricAction.Undo())
        assertEquals(GuidanceLauncherButtonState.GPS, launcher())
    }

    @Test
    fun locationAuthorizationRecordsAlertsAndAnswers() {
        dispatch(CheckLocationSettings(Robolectric.buildActivity(ComponentActivity::class.java).get(), CheckLocationContext.Tracking))
        assertEquals(CheckLocationContext.Tracking, state.locationAuthorizationState.checkContext)
        dispatch(ShowLocationAuthorizationAlert())
        assertTrue(state.locationAuthorizationState.locationAuthorizationShown)

        val activity = Robolectric.buildActivity(LifeCycleActivity::class.java).get()
        dispatch(LocationAuthorizationChanged(activity, LocationAuthorizationStatus.Granted))
        var authorization = state.locationAuthorizationState
        assertFalse(authorization.locationAuthorizationShown)
        assertEquals(LocationAuthorizationStatus.Granted, authorization.locationAuthorizationStatus)
        assertEquals(CheckLocationContext.Tracking, authorization.checkContext)

        dispatch(ShowRationaleTrackingDialog())
        authorization = state.locationAuthorizationState
        assertEquals(LocationAuthorizationStatus.NeverAskAgain, authorization.locationAuthorizationStatus)
        assertTrue(authorization.rationalTrackingShown)
    }

    @Test
    fun toolbarButtonsFollowTheMenuAndTheAddress() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        dispatch(OptionsMenuCreated())
        assertTrue(state.toolbarButtonState.isOptionsMenuCreated)
        // Only an activity's creation hides the buttons, not a fragment's.
        dispatch(LifeCycleAction(LifeCycleEvent.ON_CREATE, androidx.fragment.app.Fragment()))
        assertTrue(state.toolbarButtonState.isOptionsMenuCreated)
        dispatch(LifeCycleAction(LifeCycleEvent.ON_CREATE, activity))
        assertFalse(state.toolbarButtonState.isOptionsMenuCreated)

        val lyonPlace = place("Lyon", 45.76, 4.83)
        dispatch(AddressDetailFetched(app, lyonPlace))
        assertSame(lyonPlace, state.toolbarButtonState.addressDetail)
        dispatch(AddressUnselected())
        assertNull(state.toolbarButtonState.addressDetail)
    }

    @Test
    fun tutorialsShowUntilDismissed() {
        assertTrue(state.shouldShowPoiFilterTutorial)
        assertTrue(state.shouldShowPoiDistanceTutorial)
        dispatch(PoiFilterTutorialDismissed(), PoiDistanceTutorialDismissed())
        assertFalse(state.shouldShowPoiFilterTutorial)
        assertFalse(state.shouldShowPoiDistanceTutorial)

        assertFalse(state.shouldShowPoiHotelTutorial)
        dispatch(ShouldDisplayHotelTutorial(true), ShouldDisplayRoadsheetTutorial(true), ShouldDisplayProfileTutorial(true))
        assertTrue(state.shouldShowPoiHotelTutorial && state.shouldShowRoadsheetTutorial && state.shouldShowProfileTutorial)
        dispatch(PoiHotelTutorialDismissed(), RoadsheetTutorialDismissed(), ProfileTutorialDismissed())
        assertFalse(state.shouldShowPoiHotelTutorial || state.shouldShowRoadsheetTutorial || state.shouldShowProfileTutorial)
    }
}
