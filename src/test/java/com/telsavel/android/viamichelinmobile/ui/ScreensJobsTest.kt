package com.telsavel.android.viamichelinmobile.ui

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.SystemClock
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.garvetor.search.business.GeocodedLocation
import com.garvetor.search.enums.GeocodedLocationType
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.telsavel.android.viamichelinmobile.AppTestHost
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.SetFuelPreference
import com.telsavel.android.viamichelinmobile.action.address.AddressDetailFetched
import com.telsavel.android.viamichelinmobile.action.location.settings.CheckLocationSettings
import com.telsavel.android.viamichelinmobile.action.map.SetItineraries
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG
import com.telsavel.android.viamichelinmobile.ui.cgu.CGUFragmentNG
import com.telsavel.android.viamichelinmobile.action.itinerary.search.UpdateSteps
import com.telsavel.android.viamichelinmobile.action.poi.PoiListSelected
import com.telsavel.android.viamichelinmobile.action.search.AddressSearchResult
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.search.SearchActivity
import com.telsavel.android.viamichelinmobile.ui.addvehicle.VehicleItem
import com.telsavel.android.viamichelinmobile.model.PoiListItemGasStation
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.filter.PoiDetailHolderGasStation
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.PoiListRecyclerViewAdapter
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.detailUrl
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.options.ItineraryOptionItemAdapterNG
import com.telsavel.android.viamichelinmobile.state.FilterType
import com.telsavel.android.viamichelinmobile.state.FuelTypeNG
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.state.SortType
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG
import com.telsavel.android.viamichelinmobile.state.getDefaultFilter
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServers
import java.util.concurrent.TimeUnit

/**
 * The screens beyond the home map, each reached as the app reaches it: actions dispatched to the
 * activity's AppStore (what the home map's buttons and the search screen dispatch), the router adding
 * the fragments, the fragments' presenters filling the views of their layouts. The replacement servers
 * (stubs/stubserver) answer the POI, search, route, partner and vehicle requests.
 */
@RunWith(RobolectricTestRunner::class)
class ScreensJobsTest {

    companion object {
        private lateinit var servers: StubServers

        @BeforeClass
        @JvmStatic
        fun startServers() {
            servers = StubServers.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServers() {
            servers.stop()
        }

        private fun town(name: String, lat: Double, lon: Double) = GeocodedLocation().apply {
            formattedAddress = name
            formattedCity = name
            latitude = lat
            longitude = lon
            locationType = GeocodedLocationType.LOCATION_TYPE_ADDRESS
        }

        private val PARIS = town("Paris", 48.8566, 2.3522)
        private val LYON = town("Lyon", 45.7640, 4.8357)
        private val ORLEANS = town("Orléans", 47.9030, 1.9093)
        private val DIJON = town("Dijon", 47.3220, 5.0415)
    }

    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private val store get() = ViewModelProvider(activity).get(AppViewModel::class.java).store as AppStore

    @Before
    fun setUp() {
        // the app's own settings point at the replacement servers (servers' README table)
        AppTestHost.pointSettingsAtServers(servers)
        AppTestHost.startProcess()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
    }

    /** Runs the main looper until the store's work (network answers on other threads) has landed. */
    private fun settle(rounds: Int = 40) {
        repeat(rounds) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(25)
        }
        ShadowLooper.idleMainLooper()
    }

    private fun routeEndsWith(component: RouteComponent) =
        ReduxUtils.lastComponentIs(store.state.navigationState.route, component)

    private fun <T : View> view(id: Int): T = activity.findViewById<T>(id)!!

    /** The itinerary search form, opened as the home map's itinerary button opens it, from Orléans to Dijon. */
    private fun itinerarySearchFromOrleansToDijon() {
        store.dispatch(SetRouteAction(Route(RouteComponent.ItinerarySearch.name), true))
        settle()
        store.dispatch(UpdateSteps(listOf(ORLEANS, DIJON), activity))
        settle()
    }

    /** A tap on the first marker that the map shows, as a finger gives it. */
    private fun tapTheFirstMarker() {
        val mapView = view<MapView>(R.id.mapview)
        var map: MapboxMap? = null
        mapView.getMapAsync { map = it }
        val marker = map!!.style!!.getSourceAs<GeoJsonSource>("marker-source")!!.querySourceFeatures(null)[0].geometry() as Point
        val at = map!!.projection.toScreenLocation(LatLng(marker.latitude(), marker.longitude()))
        val down = SystemClock.uptimeMillis()
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at.x, at.y, 0))
        settle()
    }

    /** As the POI bar's button of the type does (its filters: the fuel preference's for the stations). */
    private fun showPoiList(type: PoiTypeNG) {
        val center = LatLngMtp(PARIS.latitude, PARIS.longitude)
        store.dispatch(SetRouteAction(Route(RouteComponent.Home.name, RouteComponent.PoiList.name), false))
        store.dispatch(PoiListSelected(activity.applicationContext, type, center, 20000, type.getDefaultFilter(store.state.fuelPreference), SortType.Default))
        settle()
    }

    @Test
    fun addressCardShowsTheSearchedAddressAndItsButtons() {
        store.dispatch(AddressSearchResult(PARIS))
        settle()
        assertTrue(routeEndsWith(RouteComponent.Address))
        assertTrue(view<TextView>(R.id.bottom_sheet_address_title).text.contains("Paris"))
        assertEquals(View.VISIBLE, view<View>(R.id.bottom_sheet_options).visibility)
    }

    @Test
    fun firstGuidanceAsksForTheTermsAndAcceptingThemGoesOnToTheLocationCheck() {
        val actions = mutableListOf<Any>()
        store.actionObserverMiddleware.actionObservable.subscribe { actions.add(it) }
        store.dispatch(AddressSearchResult(PARIS))
        settle()

        view<View>(R.id.bottom_sheet_address_button_start).performClick()
        settle()
        assertTrue(routeEndsWith(RouteComponent.CGU))
        val cgu = activity.supportFragmentManager.findFragmentByTag(CGUFragmentNG::class.java.name)!!
        assertTrue(actions.none { it is CheckLocationSettings })

        cgu.requireView().findViewById<View>(R.id.btn_cgu_accept).performClick()
        settle()
        assertTrue(PreferencesManagerNG(activity.applicationContext).hasAcceptedCgu())
        assertTrue(routeEndsWith(RouteComponent.Address))
        assertTrue(actions.any { it is CheckLocationSettings })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // bitmaps as on a device: a resource's own bitmap is immutable
    fun poiListThenPageOfTheFirstHotel() {
        showPoiList(PoiTypeNG.Hotel())
        val list = view<RecyclerView>(R.id.recyclerView)
        assertTrue((list.adapter?.itemCount ?: 0) > 0)
        assertTrue(view<TextView>(R.id.bottom_sheet_poi_list_count_label).text.isNotEmpty())
        // their markers, with their prices written on them, reach the map
        var map: MapboxMap? = null
        view<MapView>(R.id.mapview).getMapAsync { map = it }
        assertTrue(map!!.style!!.getSourceAs<GeoJsonSource>("marker-source")!!.querySourceFeatures(null).isNotEmpty())

        // a row's tap opens the hotel's page (its guide page or its own site) in the browser
        val hotel = (list.adapter as PoiListRecyclerViewAdapter).currentList!![0]!!
        list.layoutManager!!.findViewByPosition(0)!!.performClick()
        settle()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(hotel.detailUrl(), page.dataString)
        assertFalse("one address, not two joined", page.dataString!!.substringAfter("://").contains("://"))
    }

    @Test
    fun sortAndFilterNarrowTheHotelList() {
        showPoiList(PoiTypeNG.Hotel())
        val before = view<RecyclerView>(R.id.recyclerView).adapter!!.itemCount
        view<View>(R.id.bottom_sheet_poi_list_filter_button).performClick()
        settle()
        assertTrue(routeEndsWith(RouteComponent.PoiFilter))

        // sort by distance, keep only three-star hotels, then show the results
        view<RadioGroup>(R.id.poi_filter_sort_radio).check(R.id.radioButtonDistance)
        view<CheckBox>(R.id.three_stars_hotel_checkbox).performClick()
        settle()
        assertTrue(view<TextView>(R.id.poi_filter_result_textview).text.isNotEmpty())
        view<View>(R.id.poi_filter_validate).performClick()
        settle()
        val after = view<RecyclerView>(R.id.recyclerView).adapter!!.itemCount
        assertTrue("$after of $before", after in 1 until before)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device
    fun fuelPreferenceShowsOnTheServiceStationList() {
        // a new user's fuel (SP98): the stations that sell it
        showPoiList(PoiTypeNG.Service())
        assertTrue((view<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0) > 0)
        val sp98 = view<RecyclerView>(R.id.recyclerView).layoutManager!!.findViewByPosition(0)!!.findViewById<TextView>(R.id.price).text.toString()
        store.dispatch(SetFuelPreference(FilterType.GasStationFilter.E10()))
        showPoiList(PoiTypeNG.Service())
        val label = view<TextView>(R.id.label_fuel_preference)
        assertEquals(View.VISIBLE, label.visibility)
        assertTrue(label.text.isNotEmpty())
        // the stations that sell it, each with its price and the price's date
        val list = view<RecyclerView>(R.id.recyclerView)
        assertTrue((list.adapter?.itemCount ?: 0) > 0)
        val row = list.layoutManager!!.findViewByPosition(0)!!
        assertTrue(row.findViewById<TextView>(R.id.price).text.isNotEmpty())
        // the same Paris station sells both, each at its own price
        assertNotEquals(sp98, row.findViewById<TextView>(R.id.price).text.toString())
        assertTrue(row.findViewById<TextView>(R.id.date).text.isNotEmpty())

        // a tap on a station's marker opens its card: each fuel's name is written on its picture
        tapTheFirstMarker()
        assertTrue(routeEndsWith(RouteComponent.PoiDetail))
        val fuels = view<ViewGroup>(R.id.bottom_sheet_gas_station_gas)
        assertTrue(fuels.childCount > 1)
        for (i in 0 until fuels.childCount) {
            val fuel = fuels.getChildAt(i) as ViewGroup
            val picture = fuel.getChildAt(0)
            val name = fuel.getChildAt(1) as TextView
            assertTrue(name.text.isNotEmpty())
            assertTrue("${name.text}: ${name.bottom} below ${picture.bottom}", name.top >= picture.top && name.bottom <= picture.bottom)
        }
    }

    @Test
    fun hotelCardsPageFetchesItsHttpPartsOrLeavesThemToTheWebView() {
        // a tap on a hotel's marker opens its card, whose page view asks its http parts over https
        showPoiList(PoiTypeNG.Hotel())
        tapTheFirstMarker()
        assertTrue(routeEndsWith(RouteComponent.PoiDetail))

        // a part that can't be fetched (nothing answers there) is left to the WebView
        val page = view<WebView>(R.id.detailedPoiView)
        val part = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("http://127.0.0.1:1/logo.png")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        assertNull(shadowOf(page).webViewClient!!.shouldInterceptRequest(page, part))
    }

    @Test
    fun stationCardShowsAFuelTheAppHasNoNameFor() {
        // a station of the list that also sells a fuel whose id the app doesn't know
        showPoiList(PoiTypeNG.Service())
        val station = (view<RecyclerView>(R.id.recyclerView).adapter as PoiListRecyclerViewAdapter).currentList!![0] as PoiListItemGasStation
        val known = station.prices!![0]
        val card = LayoutInflater.from(activity).inflate(R.layout.frag_gas_station_poi_detail, null).findViewById<ViewGroup>(R.id.item)
        PoiDetailHolderGasStation(card, activity).bind(station.copy(prices = listOf(known, known.copy(idBackEnd = "9"))), null, 0)
        assertEquals(2, card.findViewById<ViewGroup>(R.id.bottom_sheet_gas_station_gas).childCount)
    }

    @Test
    fun motorcycleFuelCostIsNotPerKilogramWhenTheCarRunsOnNaturalGas() {
        store.dispatch(SetRouteAction(Route(RouteComponent.ItinerarySearch.name), true))
        settle()
        // natural gas (by the kilogram) for the car, then the motorcycle, which runs on petrol
        val fuels = view<Spinner>(R.id.fuelTypeCarSpinner)
        fuels.setSelection((fuels.adapter as ItineraryOptionItemAdapterNG<FuelTypeNG>).getPositionOfOption(FuelTypeNG.CNG))
        settle()
        view<RadioGroup>(R.id.locomotion_types).check(R.id.radio_motorcycle)
        settle()
        val unit = view<TextView>(R.id.title_unit_text_moto)
        assertEquals(View.VISIBLE, unit.visibility)
        assertFalse(unit.text.toString(), unit.text.endsWith("/kg"))
    }

    @Test
    fun itinerarySearchWithOptionsGivesResultsCostAndRoadSheet() {
        // the route that the home map's itinerary button sets; this one's tabs are not in the server's order
        itinerarySearchFromOrleansToDijon()

        // the form's options: motorcycle, then back to car with the road type
        view<RadioGroup>(R.id.locomotion_types).check(R.id.radio_motorcycle)
        settle()
        assertEquals(View.VISIBLE, view<View>(R.id.fuelTypeMotoSpinner).visibility)
        view<RadioGroup>(R.id.locomotion_types).check(R.id.radio_car)
        view<Spinner>(R.id.drivingDirectionsSpinner).setSelection(1)
        view<Spinner>(R.id.distanceInSpinner).setSelection(1) // miles
        settle()

        view<View>(R.id.validate_itinerary_button).performClick()
        settle(80)
        assertTrue(store.state.navigationState.route.components.contains(RouteComponent.ItineraryResult.name))
        val iti = store.state.itineraryResultState!!.bottomSheetItineraryState
        assertTrue(iti.itinerariesDetail.isNotEmpty())
        assertEquals(VehicleTypeNG.CAR, store.state.itinerarySearchState!!.itineraryOptions.vehicleType)
        assertTrue(view<TextView>(R.id.bottom_sheet_iti_time).text.isNotEmpty())
        assertNotEquals("no low-emission zone on the way", View.VISIBLE, view<View>(R.id.summary_zcr).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.bottom_sheet_fdr).visibility)

        // the cost view: the cost page of the replacement server, of the selected tab's own route;
        // back returns to the result
        val serverIndexes = store.state.itineraryResultState!!.bottomSheetItineraryState.serverIndexes!!
        assertNotEquals(serverIndexes.sorted(), serverIndexes)
        view<View>(R.id.bottom_sheet_cost).performClick()
        settle()
        assertTrue(routeEndsWith(RouteComponent.CostView))
        assertTrue(shadowOf(view<WebView>(R.id.costView)).lastLoadedUrl.startsWith(servers.itinerary.baseUrl() + "/cost?index=${serverIndexes[iti.selectedIndex]}&"))
        activity.onBackPressed()
        settle()
        assertFalse(activity.isFinishing)
        assertTrue(routeEndsWith(RouteComponent.ItineraryDetail))

        // the road sheet: the expanded sheet loads the road sheet page; back brings its button again
        view<View>(R.id.bottom_sheet_fdr).performClick()
        settle(80)
        assertTrue(routeEndsWith(RouteComponent.RoadSheet))
        assertNotNull(store.state.itineraryResultState!!.bottomSheetItineraryState.htmlContent)
        // once the page has loaded, it is given the rows, their distances in metres as the app asks
        // them, and the summary in miles, whose unit the page writes them in
        val page = view<WebView>(R.id.detailedItineraryView)
        shadowOf(page).webChromeClient!!.onProgressChanged(page, 100)
        val render = shadowOf(page).lastLoadedUrl
        assertTrue(render.startsWith("javascript:App.renderRoadsheet("))
        val length = Regex("\"totalDistance\":(\\d+)").find(render)!!.groupValues[1]
        assertTrue("the arrival's row", render.contains("\"distance\":$length,"))
        assertTrue(render.contains("\"unit\":\"Mi\""))
        activity.onBackPressed()
        settle()
        assertFalse(routeEndsWith(RouteComponent.RoadSheet))
        assertEquals(View.VISIBLE, view<View>(R.id.bottom_sheet_fdr).visibility)
    }

    @Test
    fun itineraryHeaderIsDrawnOnceForAChangeAfterTheScreenWasPausedAndResumed() {
        itinerarySearchFromOrleansToDijon()
        val results = mutableListOf<SetItineraries>()
        store.actionObserverMiddleware.actionObservable.subscribe { if (it is SetItineraries) results.add(it) }
        view<View>(R.id.validate_itinerary_button).performClick()
        settle(80)
        controller.pause().resume()
        settle()

        // a new result with another arrival, as a relaunched result detail sets it, while the screen stays
        var drawn = 0
        view<TextView>(R.id.toolbar_iti_result_arrival).doAfterTextChanged { drawn++ }
        val last = results.last()
        store.dispatch(last.copy(itineraryOptionsWithSteps = last.itineraryOptionsWithSteps.copy(steps = listOf(ORLEANS, LYON))))
        settle()
        assertTrue(view<TextView>(R.id.toolbar_iti_result_arrival).text.startsWith("Lyon"))
        assertEquals(1, drawn)
    }

    @Test
    fun addVehicleFillsTheBrandsFromTheVehicleServer() {
        store.dispatch(SetRouteAction(Route(RouteComponent.Home.name, RouteComponent.ItinerarySearch.name, RouteComponent.AddVehicle.name), false))
        settle()
        val brands = view<Spinner>(R.id.spinner_brand)
        assertTrue(brands.adapter.count > 1)
        assertEquals(activity.getString(R.string.not_specified), (brands.adapter.getItem(0) as VehicleItem).name)
    }

    /** Logged out, a vehicle confirmed, the log-in widget closed without logging in: the button is back to try again. */
    @Test
    fun addVehicleConfirmedThenTheLogInClosedGivesTheButtonBack() {
        store.dispatch(SetRouteAction(Route(RouteComponent.Home.name, RouteComponent.ItinerarySearch.name, RouteComponent.AddVehicle.name), false))
        settle()
        // the last of each list (the brands' last is one of all the brands, which the server knows), picked as a finger
        // does: the spinner lays the choice out, then tells it with its view
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        try {
            for (id in listOf(R.id.spinner_brand, R.id.spinner_model, R.id.spinner_year, R.id.spinner_energy, R.id.spinner_model_extended)) {
                val spinner = view<Spinner>(id)
                spinner.setSelection(spinner.adapter.count - 1)
                settle()
            }
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection")
        }
        view<View>(R.id.btn_confirm).performClick()
        settle()
        assertFalse(view<View>(R.id.btn_confirm).isEnabled)
        controller.pause().resume()
        settle()
        assertTrue(view<View>(R.id.btn_confirm).isEnabled)
        assertEquals(View.GONE, view<View>(R.id.progress_bar_add).visibility)
    }

    @Test
    fun searchActivityReturnsTheChosenAddress() {
        // Lyon in the history: its row, with its match highlighted, shows beside the completion's
        store.dispatch(AddressDetailFetched(activity.application, LYON))
        fun choose(typed: String): GeocodedLocation {
            val intent = Intent(activity, SearchActivity::class.java).setData(Uri.parse("vmm://SEARCH"))
            val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup()
            ShadowLooper.idleMainLooper()
            val field = search.get().findViewById<androidx.appcompat.widget.SearchView>(R.id.searchEditText)
            field.setQuery(typed, false)
            settle()
            val results = search.get().findViewById<RecyclerView>(R.id.searchRecycler)
            results.layoutManager!!.findViewByPosition(0)!!.performClick()
            settle()
            val shadow = shadowOf(search.get())
            assertEquals(Activity.RESULT_OK, shadow.resultCode)
            return shadow.resultIntent.getParcelableExtra<GeocodedLocation>("LOCATION")!!
        }
        assertTrue(choose("Lyo").formattedAddress.contains("Lyon"))

        // a contact of the address book: her street address is found, at least as its town
        Robolectric.setupContentProvider(AddressBook::class.java, ContactsContract.AUTHORITY)
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        assertTrue(choose("Alice").formattedAddress.contains("Paris"))
    }

    /** The device's address book: Alice, at 12 rue de la Paix 75002 Paris. */
    class AddressBook : ContentProvider() {
        private val alice = mapOf(ContactsContract.Data._ID to 1, ContactsContract.Data.DISPLAY_NAME to "Alice",
            StructuredPostal.STREET to "12 rue de la Paix", StructuredPostal.POSTCODE to "75002", StructuredPostal.CITY to "Paris")
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(projection).apply { addRow(projection!!.map { alice[it] }) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
