package com.telsavel.android.viamichelinmobile.activities

import android.content.Context
import android.content.DialogInterface
import android.location.Location
import android.os.Bundle
import android.view.Menu
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot
import com.garvetor.android.navigation.core.domain.graph.Itinerary
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption
import com.garvetor.android.navigation.ui.common.utils.BusUiProvider
import com.telsavel.android.viamichelinmobile.ui.stat.AnalyticsFacade
import com.garvetor.android.soundsystem.SoundFacade
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.ads.lifecycle.AdInMapLifeCycle
import com.telsavel.android.viamichelinmobile.ads.lifecycle.AdvertisementLifeCycle
import com.telsavel.android.viamichelinmobile.common.lifecycle.AppIndexingLifeCycle
import com.telsavel.android.viamichelinmobile.common.lifecycle.CrashlyticsRestoreEventLifeCycle
import com.telsavel.android.viamichelinmobile.common.lifecycle.HockeyAppLifeCycle
import com.telsavel.android.viamichelinmobile.common.lifecycle.MCMConnectionLifeCycle
import com.telsavel.android.viamichelinmobile.common.lifecycle.UniversalLinkLifeCycle
import com.telsavel.android.viamichelinmobile.common.FragmentHelper
import com.telsavel.android.viamichelinmobile.common.LocationController
import com.telsavel.android.viamichelinmobile.common.LocationFragment
import com.telsavel.android.viamichelinmobile.common.ScreenController
import com.telsavel.android.viamichelinmobile.common.deeplink.GuidanceDeepLink
import com.telsavel.android.viamichelinmobile.common.deeplink.HomeWorkDeepLink
import com.telsavel.android.viamichelinmobile.common.dialogs.DialogFactory
import com.telsavel.android.viamichelinmobile.common.displays.HomeScreenFactory
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory
import com.telsavel.android.viamichelinmobile.common.lifecycle.ShouldLaunchAddWorkFlowEvent
import com.telsavel.android.viamichelinmobile.common.lifecycle.WidgetActionLifeCycle
import com.telsavel.android.viamichelinmobile.common.displays.screen.MainMapScreen
import com.telsavel.android.viamichelinmobile.common.displays.screen.MenuHomeWorkScreen
import com.telsavel.android.viamichelinmobile.guidance.dialogs.StopGuidanceDialogFragment
import com.telsavel.android.viamichelinmobile.guidance.fragments.GuidanceFragment
import com.telsavel.android.viamichelinmobile.guidance.lifecycle.SoundFragmentLifeCycle
import com.telsavel.android.viamichelinmobile.guidance.lifecycle.SoundSystemLifeCycle
import com.telsavel.android.viamichelinmobile.home.MapFrag
import com.telsavel.android.viamichelinmobile.home.views.VmToolBar
import com.telsavel.android.viamichelinmobile.location.GpsCheckerLifeCycle
import com.telsavel.android.viamichelinmobile.search.ActivityWithMenu
import com.telsavel.android.viamichelinmobile.search.ActivityWithScreenController
import com.telsavel.android.viamichelinmobile.search.LocationControllerWrapper
import com.telsavel.android.viamichelinmobile.summary.ui.DetailedItineraryView
import com.telsavel.android.viamichelinmobile.summary.ui.SuggestedRouteView
import com.telsavel.android.viamichelinmobile.search.business.SearchWorkflowReceiver
import com.telsavel.android.viamichelinmobile.search.business.events.LaunchAddWorkFlowEvent
import com.telsavel.android.viamichelinmobile.ui.common.activity.LifeCycleActivity
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.BusLifeCycle
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.GuidanceServiceLifeCycle
import com.telsavel.android.viamichelinmobile.ui.stat.GuidanceStatHelper

/**
 * The guidance and home/work host that the main version starts through its deep links:
 * vmm://GUIDANCE (GuidanceDeepLink resumes the guidance of the selected itinerary, with the
 * SNAPSHOT and SELECTED_INDEX extras) and vmm://HOMEWORK (HomeWorkDeepLink shows the home/work
 * screen); the home/work widget's navigate button starts it with action=GO (WidgetActionLifeCycle).
 * Its screens are loaded through its ScreenController.
 */
class MapActivity : LifeCycleActivity(), LocationControllerWrapper, ActivityWithMenu, ActivityWithScreenController,
        StopGuidanceDialogFragment.OnValidateStopGuidanceListener {

    override var screenController: ScreenController? = null
        private set

    override var gpsCheckerLifeCycle: GpsCheckerLifeCycle<*>? = null
        private set

    private var soundSystemLifeCycle: SoundSystemLifeCycle? = null

    private var guidanceServiceLifeCycle: GuidanceServiceLifeCycle<MapActivity>? = null

    private var locationFragment: LocationFragment? = null

    val dialogFactory = DialogFactory()

    /**
     * The options menu, once created.
     */
    override var menu: Menu? = null
        private set

    override fun onSetupLifeCycles() {
        super.onSetupLifeCycles()
        // the widget's navigate button asks on this bus for the add flow of an address not set
        addLifeCycle(BusLifeCycle<MapActivity>(BusUiProvider.getInstance()))
        gpsCheckerLifeCycle = GpsCheckerLifeCycle<Any>()
        soundSystemLifeCycle = SoundSystemLifeCycle()
        guidanceServiceLifeCycle = GuidanceServiceLifeCycle(applicationContext, false, GuidanceStatHelper(AnalyticsFacade()))
        addLifeCycle(GuidanceDeepLink(), HomeWorkDeepLink(), WidgetActionLifeCycle(), gpsCheckerLifeCycle, soundSystemLifeCycle, SoundFragmentLifeCycle(), guidanceServiceLifeCycle, screenController,
                AdInMapLifeCycle(), AdvertisementLifeCycle(applicationContext), MCMConnectionLifeCycle(), HockeyAppLifeCycle(),
                CrashlyticsRestoreEventLifeCycle(screenController), AppIndexingLifeCycle(), UniversalLinkLifeCycle())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before super.onCreate, which adds it to the lifecycles.
        screenController = ScreenController(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_host)
        screenController?.initDisplayBuilder(this)
        setSupportActionBar(findViewById<VmToolBar>(R.id.vmToolbar))
        initLocationFragment()
        initSearchWorkflowFragment()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        screenController?.buildMenuOfLastLoadedScreen(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onBackPressed() {
        if (!interceptBackWithScreenController()) {
            super.onBackPressed()
        }
    }

    /**
     * @return whether a previous screen of the history was restored
     */
    fun interceptBackWithScreenController(): Boolean {
        return screenController?.restoreLastHistoryScreen(this) ?: false
    }

    private fun initLocationFragment() {
        try {
            locationFragment = FragmentHelper.addFragment(this, android.R.id.content, false, LocationFragment::class.java, LocationFragment.TAG, null)
        } catch (ex: IllegalAccessException) {
        } catch (ex: InstantiationException) {
        }
    }

    /**
     * The receiver of the home/work screen's taps, as the search screen adds it: the add flow, and
     * a set address as this activity's result.
     */
    private fun initSearchWorkflowFragment() {
        try {
            val arguments = Bundle()
            arguments.putBoolean(SearchWorkflowReceiver.PARAM_FROM_MENU, intent.getBooleanExtra(HomeWorkDeepLink.PARAM_FROM_MENU, false))
            FragmentHelper.addFragment(this, android.R.id.content, false, SearchWorkflowReceiver::class.java, SearchWorkflowReceiver.TAG, arguments)
        } catch (ex: IllegalAccessException) {
        } catch (ex: InstantiationException) {
        }
    }

    /**
     * The search screen's add flow for home or work, which the receiver shows here.
     */
    fun onEventMainThread(event: ShouldLaunchAddWorkFlowEvent) {
        // handled once: a later start of this host must not find it again
        BusUiProvider.getInstance().removeSticky(event)
        // the home/work screen below it, as the drawer's path has it: back and a save come back to it
        loadScreen(MenuHomeWorkScreen(), false)
        // once the window shows (this comes in onResume): the add flow keeps the screen below as it shows
        window.decorView.post {
            com.telsavel.android.viamichelinmobile.ui.common.utils.BusUiProvider.getInstance().post(LaunchAddWorkFlowEvent(event.type))
        }
    }

    /**
     * The sound facade that the application gives, once the sound lifecycle is created.
     */
    val soundFacade: SoundFacade?
        get() = soundSystemLifeCycle?.soundFacade

    /**
     * The screen system's road sheet and suggested routes; null where the activity's layout holds
     * none.
     */
    val roadSheetView: DetailedItineraryView?
        get() = findViewById(R.id.roadSheetView)

    val suggestedRouteView: SuggestedRouteView?
        get() = findViewById(R.id.suggestedRouteView)

    /**
     * The map fragment that the map display builder added, if any.
     */
    val mapFrag: MapFrag?
        get() = supportFragmentManager.findFragmentByTag(MapFrag.TAG) as? MapFrag

    override val locationController: LocationController?
        get() = locationFragment?.locationController

    override fun loadScreen(screen: MainMapScreen, saveCurrentScreen: Boolean) {
        screenController?.loadScreen(this, screen, saveCurrentScreen)
    }

    override fun reloadLastScreen() {
        screenController?.reloadLastScreen(this)
    }

    /**
     * Drops every screen of the history but the first one.
     */
    fun popAllExceptedFirst() {
        ScreenHistory.getScreenHistory(applicationContext).popAllExceptedFirst()
    }

    /**
     * Resumes the guidance that the guidance service runs, on the selected itinerary; the
     * guidance screens follow from the next snapshot.
     */
    fun resumeNavigation(itinerary: Itinerary, snapshot: GuidanceSnapshot) {
        var guidanceFragment: Fragment? = FragmentHelper.getFragment(this, GuidanceFragment.TAG)
        if (guidanceFragment == null) {
            // the home screen and its map first, as the screen history has it (back to it finishes
            // the activity): the guidance screens then add their 3D info over that map, in its
            // container, where a map built in the same screen would replace it
            loadScreen(HomeScreenFactory.createScreen(this), false)
            guidanceFragment = FragmentHelper.addFragment(this, android.R.id.content, false, GuidanceFragment::class.java, GuidanceFragment.TAG, null)
            // created now: resumeGuidance uses the connector that the fragment sets up when it is created
            supportFragmentManager.executePendingTransactions()
        }
        (guidanceFragment as? GuidanceFragment)?.resumeGuidance(itinerary)
    }

    /**
     * The stop-guidance dialog's OK, or its countdown: the guidance ends and the host finishes with its result.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        (FragmentHelper.getFragment(this, GuidanceFragment.TAG) as? GuidanceFragment)?.stopGuidance()
    }

    fun askItineraries(travelRequestOption: TravelRequestOption<*>, showLoading: Boolean) {
        guidanceServiceLifeCycle?.guidanceServiceConnector?.askItineraries(travelRequestOption)
    }

    fun cancelItineraries() {
        guidanceServiceLifeCycle?.guidanceServiceConnector?.cancelItineraries()
    }

    fun hideSoftKeyboard() {
        val view = currentFocus ?: return
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The device's last position that the location fragment received, if any.
     */
    fun getLastKnownLocation(): Location? = locationController?.lastKnownLocation
}
