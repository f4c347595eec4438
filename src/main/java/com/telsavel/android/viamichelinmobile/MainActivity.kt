/*
 * Hosts the app's one screen and ties it to the redux store held by AppViewModel. onCreate first
 * takes the view model and registers the permission and map-style result launchers. It then runs
 * the base onCreate, which sets up the life cycles, and restores any saved state into the store.
 * After that it builds the map view, the presenters and the lifecycle observers, and starts a
 * Router that follows the state's navigationState to show the fragments of the displayer fields.
 * Results from other screens, menu taps and back presses become store actions rather than being
 * handled here.
 */
package com.telsavel.android.viamichelinmobile

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import com.garvetor.android.reduxrouter.Router
import com.garvetor.search.business.GeocodedLocation
import com.mapbox.mapboxsdk.maps.MapView
import com.telsavel.android.common.PermissionHelper
import com.telsavel.android.viamichelinmobile.action.common.RestoreState
import com.telsavel.android.viamichelinmobile.action.location.settings.LocationAuthorizationChanged
import com.telsavel.android.viamichelinmobile.action.map.ChangeMapType
import com.telsavel.android.viamichelinmobile.action.menu.OptionsMenuCreated
import com.telsavel.android.viamichelinmobile.action.poi.filter.ResetSortAndFilters
import com.telsavel.android.viamichelinmobile.action.router.HistoricAction
import com.telsavel.android.viamichelinmobile.action.search.AddressSearchResult
import com.telsavel.android.viamichelinmobile.action.search.AddressSearchResultCanceled
import com.telsavel.android.viamichelinmobile.action.search.HomeWorkOnHome
import com.telsavel.android.viamichelinmobile.activities.MapStyleChooserActivity
import com.telsavel.android.viamichelinmobile.global.AppCenterUtils
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.guidance.lifecycle.SoundSystemLifeCycle
import com.telsavel.android.viamichelinmobile.home.map.models.MapType
import com.telsavel.android.viamichelinmobile.lifecycle.BingRequestLifeCycle
import com.telsavel.android.viamichelinmobile.lifecycle.BlockSleepLifeCycleNG
import com.telsavel.android.viamichelinmobile.lifecycle.FuelDataLifeCycle
import com.telsavel.android.viamichelinmobile.lifecycle.UserProfileAndInfoLifeCycleNG
import com.telsavel.android.viamichelinmobile.lifecycle.deeplink.GeoDeepLink
import com.telsavel.android.viamichelinmobile.lifecycle.deeplink.ItiSearchDeepLinkNG
import com.telsavel.android.viamichelinmobile.lifecycle.deeplink.ItiSummaryDeepLinkNG
import com.telsavel.android.viamichelinmobile.lifecycle.deeplink.OpenMapDeepLinkNG
import com.telsavel.android.viamichelinmobile.lifecycle.deeplink.OpenParametersMenuDeepLink
import com.telsavel.android.viamichelinmobile.lifecycle.launching.LaunchingLifeCycle
import com.telsavel.android.viamichelinmobile.location.GpsCheckerLifeCycle
import com.telsavel.android.viamichelinmobile.middleware.map.location.LocationAuthorizationStatus
import com.telsavel.android.viamichelinmobile.route.RootRoutable
import com.telsavel.android.viamichelinmobile.search.FirebaseRemote
import com.telsavel.android.viamichelinmobile.search.business.SearchWorkflowReceiver
import com.telsavel.android.viamichelinmobile.state.AppState
import com.telsavel.android.viamichelinmobile.state.AppStateBundleSaver
import com.telsavel.android.viamichelinmobile.ui.FragmentAttachMethod
import com.telsavel.android.viamichelinmobile.ui.FragmentDisplayer
import com.telsavel.android.viamichelinmobile.ui.LifeCycleActionProducer
import com.telsavel.android.viamichelinmobile.ui.addvehicle.AddVehicleFragmentNG
import com.telsavel.android.viamichelinmobile.ui.authorization.AuthorizationDialogPresenter
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.address.AddressFragment
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult.ItineraryDetailFragmentNG
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult.costview.CostViewFragment
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.PoiDetailFragment
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.PoiListFragment
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.filter.PoiSortAndFilterFragment
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.traffic.TrafficFragment
import com.telsavel.android.viamichelinmobile.ui.cgu.CGUFragmentNG
import com.telsavel.android.viamichelinmobile.ui.common.activity.LifeCycleActivity
import com.telsavel.android.viamichelinmobile.ui.home.HomeFragment
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi_to_itisearch.ItiPoiDialogFragment
import com.telsavel.android.viamichelinmobile.ui.itinerary.result.ItineraryResultFragmentNG
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.ItineraryPagerFragment
import com.telsavel.android.viamichelinmobile.ui.map.MapViewLifeCycle
import com.telsavel.android.viamichelinmobile.ui.map.mapview.MapViewImpl
import com.telsavel.android.viamichelinmobile.ui.map.mapview.MapViewInt
import com.telsavel.android.viamichelinmobile.ui.menu.DrawerMenuPresenter
import com.telsavel.android.viamichelinmobile.ui.menu.ToolbarButtonPresenter
import com.telsavel.android.viamichelinmobile.ui.menu.ToolbarButtonViewImpl
import me.tatarka.redux.SimpleStore
import me.tatarka.redux.android.lifecycle.StoreAndroidViewModel
import timber.log.Timber

/**
 * The main version's single activity: the map under everything, the app bar, the drawer menu and
 * the fragments that the router adds and removes as the state's route changes.
 */
class MainActivity : LifeCycleActivity() {

    /**
     * Taken from ViewModelProvider in onCreate, so the store outlives configuration changes such
     * as rotation. Because the field is lateinit, reading appStore before onCreate throws.
     */
    private lateinit var appViewModel: AppViewModel
    /**
     * Reads the view model's store on every access instead of caching it.
     */
    val appStore: AppStore
        get() = appViewModel.store

    /**
     * These lateinit fields are set in onCreate, and reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var drawerMenuPresenter: DrawerMenuPresenter
    lateinit var mapViewInt: MapViewInt
    lateinit var launchingLifeCycle: LaunchingLifeCycle
    /**
     * Null until onCreate registers it. Its callback turns the permissions the user granted into a
     * LocationAuthorizationChanged action.
     */
    var locationPermissionRequest: ActivityResultLauncher<Array<String>>? = null
    /**
     * Launched only by changeMapType. Its result is handled by the callback registered in
     * onCreate.
     */
    private lateinit var mapStyleRequest: ActivityResultLauncher<Intent>

    /**
     * Kept as a field so that onSaveInstanceState and onLowMemory can forward to the Mapbox view.
     */
    private lateinit var mapView: MapView
    private lateinit var router: Router<AppState>
    private lateinit var toolbarButtonPresenter: ToolbarButtonPresenter

    /**
     * Most displayers are built by the displayer helper below, so they add their fragment into
     * R.id.frame_content under the fragment class's full name. They are created with the activity,
     * before onCreate runs.
     */
    val homeFragmentDisplayer = displayer(::HomeFragment, HomeFragment::class.java)
    val addressFragmentDisplayer = displayer(::AddressFragment, AddressFragment::class.java)
    val poiDetailFragmentDisplayer = displayer(::PoiDetailFragment, PoiDetailFragment::class.java)
    val poiListFragmentDisplayer = displayer(::PoiListFragment, PoiListFragment::class.java)
    val trafficFragmentDisplayer = displayer(::TrafficFragment, TrafficFragment::class.java)
    /**
     * The CGU fragment goes into R.id.fullscreen_content instead of the shared frame_content.
     */
    val cguFragmentDisplayer = FragmentDisplayer(::CGUFragmentNG, FragmentAttachMethod.Add, R.id.fullscreen_content, CGUFragmentNG::class.java.name)
    val itiResultFragmentDisplayer = displayer(::ItineraryResultFragmentNG, ItineraryResultFragmentNG::class.java)
    val itiPagerFragmentDisplayer = displayer(::ItineraryPagerFragment, ItineraryPagerFragment::class.java)
    val itiDetailFragmentDisplayer = displayer(::ItineraryDetailFragmentNG, ItineraryDetailFragmentNG::class.java)
    /**
     * The cost view goes into R.id.frame_webview instead of frame_content.
     */
    val costViewFragmentDisplayer = FragmentDisplayer(::CostViewFragment, FragmentAttachMethod.Add, R.id.frame_webview, CostViewFragment::class.java.name)
    val addVehicleFragmentDisplayer = displayer(::AddVehicleFragmentNG, AddVehicleFragmentNG::class.java)
    val poiFilterFragmentDisplayer = displayer(::PoiSortAndFilterFragment, PoiSortAndFilterFragment::class.java)
    val itiPoiDialogDisplayer = displayer(::ItiPoiDialogFragment, ItiPoiDialogFragment::class.java)

    /**
     * Adds these to the base class's life cycles: fuel data, four deep links that take the store,
     * the parameters-menu deep link, the GPS check and the sound system.
     */
    override fun onSetupLifeCycles() {
        super.onSetupLifeCycles()
        addLifeCycle(
            FuelDataLifeCycle(),
            ItiSummaryDeepLinkNG(appStore),
            ItiSearchDeepLinkNG(appStore),
            OpenMapDeepLinkNG(appStore),
            GeoDeepLink(appStore),
            OpenParametersMenuDeepLink(),
            GpsCheckerLifeCycle<MainActivity>(),
            SoundSystemLifeCycle()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The store exists before the life cycles are set up in super.onCreate, since they take it.
        appViewModel = ViewModelProvider(this).get(AppViewModel::class.java)
        // Registering here in onCreate meets the Activity Result API's rule that launchers be
        // registered before the activity is started.
        locationPermissionRequest = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            val status = when {
                // A missing key counts as not granted, because only == true passes. Either
                // permission is enough: fine denied with coarse granted still gives Granted.
                permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
                    permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == true -> LocationAuthorizationStatus.Granted
                // With neither permission granted, a rationale that can still be shown means the
                // user may be asked again (Denied). Otherwise the system will not show the prompt
                // again (NeverAskAgain).
                PermissionHelper.shouldShowRationalForLocation(this) -> LocationAuthorizationStatus.Denied
                else -> LocationAuthorizationStatus.NeverAskAgain
            }
            appStore.dispatch(LocationAuthorizationChanged(this, status))
        }
        // Only an OK result that carries a MapType extra dispatches ChangeMapType. A canceled
        // result or a missing extra dispatches nothing.
        mapStyleRequest = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                (result.data?.getSerializableExtra(MapStyleChooserActivity.MAP_TYPE_CHANGED_KEY) as MapType?)?.let {
                    appStore.dispatch(ChangeMapType(it))
                }
            }
        }
        super.onCreate(savedInstanceState)
        // The toolbar, mapview and drawer_layout looked up below all come from this layout, so it
        // must be set before any findViewById call.
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // A saved bundle that yields a state is replayed into the store as RestoreState. This
        // happens before the presenters and the router are built, so the restored state is already
        // in the store when they are created.
        AppStateBundleSaver(this).restoreInstanceState(savedInstanceState)?.let {
            appStore.dispatch(RestoreState(this, it))
        }

        mapView = findViewById(R.id.mapview)
        // MapView needs onCreate with the same saved bundle that onSaveInstanceState below writes
        // into.
        mapView.onCreate(savedInstanceState)
        lifecycle.addObserver(MapViewLifeCycle(mapView))
        // The public mapViewInt wraps this same MapView together with the activity's lifecycle.
        mapViewInt = MapViewImpl(lifecycle, mapView)

        // Each presenter gets the toolbar looked up above. The drawer presenter is also added as a
        // lifecycle observer, while AuthorizationDialogPresenter is created without a reference
        // being kept here.
        drawerMenuPresenter = DrawerMenuPresenter(this, lifecycle, findViewById<DrawerLayout>(R.id.drawer_layout), appViewModel, toolbar)
        lifecycle.addObserver(drawerMenuPresenter)
        toolbarButtonPresenter = ToolbarButtonPresenter(this, appViewModel, this, ToolbarButtonViewImpl(this, toolbar))
        AuthorizationDialogPresenter(appViewModel, this, this)
        // launchingLifeCycle is observed here, and on a fresh start it is also driven directly by
        // launchFlow at the end of onCreate.
        launchingLifeCycle = LaunchingLifeCycle(this, appStore)
        lifecycle.addObserver(launchingLifeCycle)
        lifecycle.addObserver(LifeCycleActionProducer(appStore, this))
        lifecycle.addObserver(BlockSleepLifeCycleNG(this))
        lifecycle.addObserver(UserProfileAndInfoLifeCycleNG(this, appViewModel))
        lifecycle.addObserver(BingRequestLifeCycle(this, appViewModel, this))

        // The unchecked cast hands AppViewModel to the router as the generic store view model that
        // it expects.
        @Suppress("UNCHECKED_CAST")
        router = Router(appViewModel as StoreAndroidViewModel<AppState, SimpleStore<AppState>>, this, RootRoutable(this, appStore)) {
            // Picks navigationState as the part of AppState that the router follows.
            it.navigationState
        }

        AppCenterUtils.checkForCrashes(this)
        // A successful fetch is ignored and a failure is only logged, so onCreate carries on the
        // same way either way.
        FirebaseRemote.initAndFetch().subscribe({}, { Timber.w(it, "Remote config not fetched") })
        // A new start runs the launch flow (onboarding, permissions, interstitial, rating); a
        // restored activity has run it already.
        if (savedInstanceState == null) {
            launchingLifeCycle.launchFlow(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The app state and the map's state go into the same bundle that onCreate later gives to
        // AppStateBundleSaver and mapView.onCreate.
        AppStateBundleSaver(this).saveInstanceState(appStore.state, outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        // Dispatched only once the menu has been inflated.
        appStore.dispatch(OptionsMenuCreated())
        return true
    }

    /**
     * Returns the click's result for search (true when the layout has a click listener), true for
     * the filter reset, and the base result for any other item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // The search item opens the address search as the search field of the toolbar does.
        R.id.map_menu_search -> findViewById<View>(R.id.searchLayout).performClick()
        R.id.filter_menu_delete -> {
            appStore.dispatch(ResetSortAndFilters(this))
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For the address search, any result other than OK with a location dispatches
        // AddressSearchResultCanceled, for example a back press or a missing extra. So the store
        // hears one of the two actions every time.
        if (requestCode == ADDRESS_SEARCH_REQUEST) {
            val location = data?.getParcelableExtra<GeocodedLocation>(SearchWorkflowReceiver.LOCATION)
            if (resultCode == Activity.RESULT_OK && location != null) {
                appStore.dispatch(AddressSearchResult(location))
            } else {
                appStore.dispatch(AddressSearchResultCanceled())
            }
        } else if (requestCode == HOME_WORK_REQUEST && resultCode == Activity.RESULT_OK) {
            data?.getParcelableExtra<GeocodedLocation>(SearchWorkflowReceiver.LOCATION)?.let {
                appStore.dispatch(HomeWorkOnHome(it))
            }
        }
    }

    /**
     * Back (the system's, and the toolbar's up arrow through DrawerMenuPresenter) returns to the
     * previous route while the state holds one, else leaves the app.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (appStore.state.navigationState.routesVisited.isNotEmpty()) {
            appStore.dispatch(HistoricAction.Undo())
        } else {
            super.onBackPressed()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Forwarded by hand, like onSaveInstanceState, because the Mapbox view takes these calls
        // directly.
        mapView.onLowMemory()
    }

    /**
     * Opens the map style chooser; the chosen style comes back as a ChangeMapType.
     */
    fun changeMapType(intent: Intent) {
        // The chosen style comes back through the mapStyleRequest callback registered in onCreate.
        mapStyleRequest.launch(intent)
    }

    fun hideSoftKeyboard() {
        // Falls back to the window's decor view when nothing has focus, so there is always a
        // window token. Flag 0 asks for no special hiding behaviour.
        val view = currentFocus ?: window.decorView
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Builds the common displayer: the fragment is added into R.id.frame_content, tagged with the
     * class's full name. T must be a RoutingFragment, so only routing fragments can go through
     * this helper.
     */
    private fun <T> displayer(constructor: () -> T, fragmentClass: Class<T>): FragmentDisplayer<T>
        where T : com.telsavel.android.viamichelinmobile.ui.RoutingFragment =
        FragmentDisplayer(constructor, FragmentAttachMethod.Add, R.id.frame_content, fragmentClass.name)

    companion object {
        /** The address search (SearchActivity) answers this request. */
        const val ADDRESS_SEARCH_REQUEST = 15
        /** The home/work screen (MapActivity, vmm://HOMEWORK) that the drawer opens answers this request. */
        const val HOME_WORK_REQUEST = 17
    }
}
