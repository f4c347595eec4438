package com.telsavel.android.viamichelinmobile.global

import android.app.Activity
import android.os.Looper
import com.garvetor.analytics.AnalyticsEventBroadcast
import com.garvetor.analytics.data.Hit
import com.garvetor.analytics.data.LifeCycle
import com.garvetor.analytics.tracker.AnalyticsTracker
import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.garvetor.android.userinfos.favourite.api.FavouriteStorage
import com.garvetor.android.userinfos.vehicle.data.request.UserInfoUrlProfile
import com.garvetor.android.userprofile.UserProfileUrlProfile
import com.garvetor.android.userprofile.internal.UserAccountStorage
import com.garvetor.android.userprofile.internal.WebviewActivity
import com.garvetor.search.business.GeocodedLocation
import com.garvetor.search.enums.GeocodedLocationType
import com.telsavel.android.viamichelinmobile.action.AddressFavouritesClicked
import com.telsavel.android.viamichelinmobile.action.FavouriteAdded
import com.telsavel.android.viamichelinmobile.action.address.AddressDetailFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.search.ItinerarySearchValidateClicked
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions
import com.telsavel.android.viamichelinmobile.R
import androidx.activity.ComponentActivity
import org.robolectric.shadows.ShadowToast
import com.telsavel.android.viamichelinmobile.common.database.TelsaVelDatabase
import com.telsavel.android.viamichelinmobile.common.database.models.HistoryType
import com.telsavel.android.poi.PoiUrlProfile
import com.telsavel.android.viamichelinmobile.action.itinerary.search.UpdateFuelDataConfigEvent
import com.telsavel.android.viamichelinmobile.common.fueldata.FuelDataReferential
import com.telsavel.android.viamichelinmobile.common.fueldata.FuelDataUrlProfile
import com.telsavel.android.viamichelinmobile.state.CapacityNG
import com.telsavel.android.viamichelinmobile.state.CurrencyNG
import com.telsavel.android.viamichelinmobile.state.FuelTypeNG
import com.telsavel.android.viamichelinmobile.action.LoadPoiBarPartnerConfiguration
import com.telsavel.android.viamichelinmobile.action.PartnerPoiBarFetched
import com.telsavel.android.viamichelinmobile.action.map.MapCenter
import com.telsavel.android.viamichelinmobile.action.map.MapZoomAndCenter
import com.telsavel.android.viamichelinmobile.action.poi.InitialPoiListFetched
import com.telsavel.android.viamichelinmobile.action.poi.PoiListSelected
import com.telsavel.android.viamichelinmobile.action.traffic.StartTrafficPoiRequest
import com.telsavel.android.viamichelinmobile.action.traffic.TrafficAnnotationsFetched
import com.telsavel.android.viamichelinmobile.model.LatLngBoundsMtp
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.model.PoiListItemHotel
import com.telsavel.android.viamichelinmobile.state.NavigationStateApp
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.state.SortType
import com.telsavel.android.viamichelinmobile.AppTestHost
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubserver.StubServers
import android.net.Uri
import android.webkit.WebView
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The store side's jobs, each through the AppStore as the app creates it, against the replacement
 * servers (reached through the app's own base-URL settings).
 * Pending: it compiles once the main version's set is in the build (see README, store part).
 */
@RunWith(RobolectricTestRunner::class)
class AppStoreJobsTest {

    companion object {
        private lateinit var servers: StubServers

        @BeforeClass @JvmStatic
        fun startServers() {
            servers = StubServers.start()
        }

        @AfterClass @JvmStatic
        fun stopServers() = servers.stop()
    }

    private val application get() = RuntimeEnvironment.getApplication()
    private lateinit var store: AppStore
    private val actions = CopyOnWriteArrayList<Action>()

    @Before
    fun setUp() {
        Locale.setDefault(Locale.FRANCE)
        PoiUrlProfile.poiBaseUrl = servers.poi.baseUrl()
        PoiUrlProfile.poiAuthKey = "KEY"
        PoiUrlProfile.trafficBaseUrl = servers.traffic.baseUrl()
        PoiUrlProfile.trafficAuthKey = "KEY"
        PoiUrlProfile.partnerBaseUrl = servers.partner.baseUrl()
        FuelDataUrlProfile.setFuelBaseUrl(servers.fuelData.baseUrl())
        FuelDataUrlProfile.setApirBaseUrl(servers.fuelData.baseUrl())
        UserInfoUrlProfile.setAuthKey("KEY")
        UserInfoUrlProfile.setBaseUrl(servers.account.baseUrl())
        UserProfileUrlProfile.config(servers.account.baseUrl(), servers.account.baseUrl(), "KEY")
        AppTestHost.startProcess()
        store = AppStore(application)
        store.actionObserverMiddleware.actionObservable.subscribe { actions.add(it) }
    }

    /** Runs the main looper until an action of the type has gone through the store. */
    private inline fun <reified T : Action> await(timeoutMs: Long = 10_000): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            actions.filterIsInstance<T>().firstOrNull()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no ${T::class.java.simpleName} in $actions")
    }

    @Test
    fun poiListForACategoryAndArea() {
        store.dispatch(PoiListSelected(application, PoiTypeNG.Restaurant(), LatLngMtp(48.8566, 2.3522), 5000, null, SortType.Default))

        val fetched = await<InitialPoiListFetched>()
        val names = fetched.result.list.map { it.name }.toSet()
        assertEquals(setOf("Le Petit Comptoir", "Bistrot des Halles", "La Table d'Or"), names)
        assertEquals("/apiw/poi/search/restaurant", servers.poi.received().last().path)
    }

    @Test
    fun trafficPoisOfTheVisibleArea() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // as the map presenter does when the camera settles: its zoom and centre, then its bounds
        store.dispatch(MapZoomAndCenter(9.0, LatLngMtp(48.5, 2.5), false))
        store.dispatch(MapCenter.SetBounds(application, LatLngBoundsMtp(49.0, 3.0, 48.0, 2.0), 9.0))
        store.dispatch(StartTrafficPoiRequest(activity))

        val fetched = await<TrafficAnnotationsFetched>()
        assertTrue(fetched.annotations.isNotEmpty())
    }

    @Test
    fun partnersOfThePoiBar() {
        store.dispatch(LoadPoiBarPartnerConfiguration(application))

        val fetched = await<PartnerPoiBarFetched>()
        assertTrue(fetched.partners.isNotEmpty())
    }

    @Test
    fun analyticsHitForAScreenView() {
        val hits = CopyOnWriteArrayList<Hit>()
        AnalyticsEventBroadcast.getInstance().addTracker(object : AnalyticsTracker() {
            override fun onLifeCycle(state: LifeCycle) {}
            override fun sendHit(hit: Hit) { hits.add(hit) }
            override fun setActivity(activity: Activity?) {}
        })

        store.dispatch(SetRouteAction(Route(RouteComponent.Home.name, RouteComponent.ItinerarySearch.name), false))

        val view = hits.single { it.type == Hit.Type.VIEW }
        assertEquals("route.form", view.labels[Hit.LABEL_NAME])
        // the tracker that the Application registers hands it to Firebase Analytics
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("route_form ") })
    }

    @Test
    fun fuelPricesAndCurrencies() {
        val referential = FuelDataReferential()
        referential.updateFuelDataConfig(application, store)

        await<UpdateFuelDataConfigEvent>()
        val litre = referential.getDefaultFuelPrice(FuelTypeNG.GASOIL, CurrencyNG.EUR, CapacityNG.LITER).toDouble()
        val usGallon = referential.getDefaultFuelPrice(FuelTypeNG.GASOIL, CurrencyNG.EUR, CapacityNG.US_GALLON).toDouble()
        assertTrue(litre > 0)
        assertEquals(litre * 3.785411784, usGallon, 1e-6)
    }

    @Test
    fun addressDetailIsKeptInHistory() {
        val orleans = GeocodedLocation().apply {
            latitude = 47.9029
            longitude = 1.9093
            formattedAddress = "Place du Martroi"
            formattedCity = "45000 Orléans"
            locationType = GeocodedLocationType.LOCATION_TYPE_ADDRESS
        }
        store.dispatch(AddressDetailFetched(application, orleans))

        val history = TelsaVelDatabase.getInstance(application).historyDB.getHistoriesByType(HistoryType.TYPE_LOCATION)
        assertEquals("Place du Martroi", history.single().location.formattedAddress)
    }

    @Test
    fun favouriteAddressWaitsForTheSignInAndIsSavedOnTheAccount() {
        val orleans = GeocodedLocation().apply {
            locationId = "45234"
            zipcode = "45000"
            formattedAddress = "12 rue Royale"
            formattedCity = "45000 Orléans"
            countryLabel = "FRA"
            locationType = GeocodedLocationType.LOCATION_TYPE_ADDRESS
        }
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        store.dispatch(AddressFavouritesClicked(orleans))

        // signed out: the account widget opens; the user signs in there
        val widget = shadowOf(screen).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, widget.component?.className)
        val login = URL(servers.account.baseUrl() + "/auth/acme/login").openConnection() as HttpURLConnection
        login.instanceFollowRedirects = false
        login.doOutput = true
        login.outputStream.use { it.write("redirect=/auth&email=eve%40example.com&password=pw".toByteArray()) }
        val redirect = Uri.parse(login.getHeaderField("Location"))
        val webActivity = Robolectric.buildActivity(WebviewActivity::class.java, widget).setup().get()
        val webView = webActivity.findViewById<WebView>(com.garvetor.android.userprofile.R.id.webview)
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect.toString())

        await<FavouriteAdded>()
        val signature = UserAccountStorage(application).getSignature()!!
        val saved = FavouriteStorage(application).getFavouriteAddress(signature).toList().blockingGet()
        assertEquals("12 rue Royale 45000 Orléans FRA", saved.single().streetNameAndNumber)
    }

    @Test
    fun hotelBookingLinkWithAnEncodedPathGetsTheAppsTrackingId() {
        val hotel = PoiListItemHotel("42", "Grand Hôtel", LatLngMtp(48.86, 2.34), null, null, null, null, null, null,
            "https://www.booking.com/hotel/fr/grand%20hotel.html?aid=1", null, null, false)
        val navigation = NavigationStateApp(Route(RouteComponent.Home.name, RouteComponent.PoiDetail.name), false, emptyList(), false, false)

        val url = PoiUrlFormatter(application).reformatUrl(navigation, "reserver", null, hotel)!!
        assertTrue(url, url.contains("/hotel/fr/grand%20hotel.html?aid=" + application.getString(com.telsavel.android.viamichelinmobile.R.string.booking_tracking)))
    }

    @Test
    fun itineraryLinkWithTwoFuelConsumptionsIsRead() {
        val link = Uri.parse("https://www.telsavel.fr/2.35:48.85,4.83:45.75?fuelConsump=6.5:5.2")
        ItineraryOptionsAndStepsUriConverterNG().convertUriToItineraryOptionsWithSteps(application, link, store)
    }

    @Test
    fun itinerarySearchThroughTheSamePlaceSaysDepartureAndDestinationAreTheSame() {
        fun paris() = GeocodedLocation().apply {
            locationId = "75056"
            latitude = 48.8566
            longitude = 2.3522
            formattedAddress = "Paris"
            locationType = GeocodedLocationType.LOCATION_TYPE_ADDRESS
        }
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).get()
        store.dispatch(ItinerarySearchValidateClicked(ItineraryOptions(), listOf(paris(), paris(), paris()), screen))

        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(application.getString(R.string.error_departure_destination_are_the_same_message), ShadowToast.getTextOfLatestToast())
    }
}
