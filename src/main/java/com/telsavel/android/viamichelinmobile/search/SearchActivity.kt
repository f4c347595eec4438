/*
 * Hosts the search screen. It creates a ScreenController, installs the layout and toolbar, and
 * attaches location and search-workflow fragments to android.R.id.content. Back presses go to the
 * controller's screen history first, and fall through to the default behaviour only when nothing
 * is restored. It implements the wrapper interfaces so other code can reach its location
 * controller, GPS checker and screen controller.
 */
package com.telsavel.android.viamichelinmobile.search

import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.core.content.ContextCompat
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.common.FragmentHelper
import com.telsavel.android.viamichelinmobile.common.LocationController
import com.telsavel.android.viamichelinmobile.common.LocationFragment
import com.telsavel.android.viamichelinmobile.common.ScreenController
import com.telsavel.android.viamichelinmobile.common.deeplink.SearchDeepLink
import com.telsavel.android.viamichelinmobile.common.displays.screen.MainMapScreen
import com.telsavel.android.viamichelinmobile.home.views.VmToolBar
import com.telsavel.android.viamichelinmobile.location.GpsCheckerLifeCycle
import com.telsavel.android.viamichelinmobile.search.business.AddCurrentLocationWorkFlowReceiver
import com.telsavel.android.viamichelinmobile.search.business.SearchWorkflowReceiver
import com.telsavel.android.viamichelinmobile.ui.common.activity.LifeCycleActivity

class SearchActivity : LifeCycleActivity(), LocationControllerWrapper, ActivityWithMenu, ActivityWithScreenController {

    override var screenController: ScreenController? = null
        private set

    private var locationFragment: LocationFragment? = null

    override var gpsCheckerLifeCycle: GpsCheckerLifeCycle<*>? = null
        private set


    override fun onSetupLifeCycles() {
        super.onSetupLifeCycles()
        // This instance is both registered as a lifecycle and exposed through the
        // gpsCheckerLifeCycle property.
        gpsCheckerLifeCycle = GpsCheckerLifeCycle<Any>();
        addLifeCycle(SearchDeepLink(), gpsCheckerLifeCycle, screenController)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so code that the base class runs during creation already
        // sees a non-null controller.
        screenController = ScreenController(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        screenController?.initDisplayBuilder(this)

        initLocationFragment()
        initToolbar()
        // Cleared after the toolbar becomes the action bar, so no activity title is shown in it.
        title = null
        initSearchWorkflowFragment()
        AddCurrentLocationWorkFlowReceiver.initSearchWorkflowFragment(this)
    }

    override fun onBackPressed() {
        if (!interceptBackWithScreenController()) {
            super.onBackPressed()
        }
    }

    private fun interceptBackWithScreenController(): Boolean {
        // Returns true when the controller restored an earlier screen; that consumes the back
        // press.
        return screenController?.restoreLastHistoryScreen(this)!!
    }

    private fun initLocationFragment() {
        try {
            // Instantiation failures are swallowed and leave locationFragment null, so
            // locationController then returns null.
            locationFragment = FragmentHelper.addFragment(this, android.R.id.content, false, LocationFragment::class.java, LocationFragment.TAG, null)
        } catch (ex: IllegalAccessException) {
        } catch (ex: InstantiationException) {
        }
    }

    private fun initToolbar() {
        val toolbar = findViewById<View>(R.id.vmToolbar) as VmToolBar
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }
        window?.statusBarColor = ContextCompat.getColor(this, R.color.blue_michelin)
    }

    /**
     * This activity offers no options menu to ActivityWithMenu callers.
     */
    override val menu: Menu?
        get() = null

    override fun loadScreen(screen: MainMapScreen, saveCurrentScreen: Boolean) {
        screenController!!.loadScreen(this, screen, saveCurrentScreen)
    }

    /**
     * Read through the fragment on every access, so it stays null until the location fragment
     * exists.
     */
    override val locationController: LocationController?
        get() = locationFragment?.locationController

    override fun reloadLastScreen() {
        screenController?.reloadLastScreen(this)
    }

    private fun initSearchWorkflowFragment() {
        try {
            FragmentHelper.addFragment(this, android.R.id.content, false, SearchWorkflowReceiver::class.java, SearchWorkflowReceiver.TAG, null)
        } catch (ex: IllegalAccessException) {
        } catch (ex: InstantiationException) {
        }
    }
}
