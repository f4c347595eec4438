/*
 * Builds the home screen on top of the activity's shared map. When its view is created it keeps
 * the activity's app bar expanded and not draggable, pushes the content frame below the action bar
 * height, shows the hamburger icon, then creates seven presenters that all receive the same
 * activity-scoped AppViewModel. onCreate runs before onCreateView, so the view model and the
 * restored-state flag are ready when init uses them. The lifecycle observer lives from onCreate to
 * onDestroy, while the presenters are cleared only through onRemove.
 */
package com.telsavel.android.viamichelinmobile.ui.home

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.appbar.AppBarLayout
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.DragCallbackDisable
import com.telsavel.android.viamichelinmobile.global.addObserverSafely
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.ui.LifeCycleActionProducer
import com.telsavel.android.viamichelinmobile.ui.OnResumeListener
import com.telsavel.android.viamichelinmobile.ui.RoutingFragment
import com.telsavel.android.viamichelinmobile.ui.map.MapPoiPresenter
import com.telsavel.android.viamichelinmobile.ui.map.MapViewPresenter
import com.telsavel.android.viamichelinmobile.ui.map.ScaleView
import com.telsavel.android.viamichelinmobile.ui.map.ScaleViewPresenter
import com.telsavel.android.viamichelinmobile.ui.map.controls.MapControlPresenter
import com.telsavel.android.viamichelinmobile.ui.map.controls.MapControlViewImpl
import com.telsavel.android.viamichelinmobile.ui.map.controls.PoiRefreshImpl
import com.telsavel.android.viamichelinmobile.ui.map.controls.PoiRefreshPresenter
import com.telsavel.android.viamichelinmobile.ui.poibar.PoiBarPresenter
import com.telsavel.android.viamichelinmobile.ui.poibar.PoiBarViewImpl

class HomeFragment : Fragment(), RoutingFragment {

    /**
     * Taken from the MainActivity's ViewModelProvider, so every presenter here shares one store
     * with the rest of the activity.
     */
    private lateinit var appViewModel: AppViewModel
    private lateinit var fragView: View
    /**
     * Built from the store and this fragment, and observed on its lifecycle from onCreate until
     * onDestroy.
     */
    private lateinit var lifeCycleActionProducer: LifeCycleActionProducer<HomeFragment>

    /**
     * Null until init runs; deinit uses ?. so calling onRemove before onCreateView leaves these
     * untouched.
     */
    private var mapViewPresenter: MapViewPresenter? = null
    private var mapPoiPresenter: MapPoiPresenter? = null
    private var poiBarPresenter: PoiBarPresenter? = null
    private var mapControlPresenter: MapControlPresenter? = null
    private var scaleViewPresenter: ScaleViewPresenter? = null
    private var poiRefreshPresenter: PoiRefreshPresenter? = null
    /**
     * Left public, unlike the other presenters, so its showFab and hideFab can be called from
     * outside the fragment.
     */
    var itineraryLauncherPresenter: ItineraryLauncherPresenter? = null

    /**
     * True when onCreate received a saved state; handed to PoiBarPresenter in init.
     */
    private var hasBeenRestored = false

    /**
     * Set through RoutingFragment and invoked on every onResume; null means no callback.
     */
    private var onResumeListener: OnResumeListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragView = inflater.inflate(R.layout.frag_home, container, false)

        //Disable search bar scroll the fragment
        val appBarLayout = (activity?.findViewById<View>(R.id.app_bar) as AppBarLayout?)
        // Requires app_bar to exist with CoordinatorLayout params, because the non-null cast
        // throws otherwise.
        val bar_layout_params = appBarLayout?.layoutParams as CoordinatorLayout.LayoutParams
        // The behavior may be null, in which case dragging is left as it was, but the bar is still
        // expanded below.
        val barLayoutPrimitive = bar_layout_params.behavior as AppBarLayout.Behavior?
        barLayoutPrimitive?.setDragCallback(DragCallbackDisable())
        appBarLayout!!.setExpanded(true)

        //shift the position downward the content
        val baseLayout = activity?.findViewById<View>(R.id.frame_content) as FrameLayout?
        val topMargin = CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
        // The frame's params are replaced whole, so any behavior frame_content had before is
        // dropped.
        topMargin.behavior = null
        val typedValue = TypedValue()
        // only applied when the actionBar height can be resolved at runtime
        if ((activity as MainActivity).theme.resolveAttribute(R.attr.actionBarSize, typedValue, true)){
            // Converts the theme's actionBarSize to pixels, for example 56dp at a density of 3.0
            // gives a 168px top margin.
            topMargin.topMargin = TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
            // Assigned only when the attribute resolves; otherwise the frame keeps its existing
            // params.
            baseLayout?.layoutParams = topMargin
        }

        (activity as MainActivity).drawerMenuPresenter.showHamburgerIcon()

        // Runs after fragView is inflated because the presenters look up their views inside it.
        init()
        return fragView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hasBeenRestored = savedInstanceState != null
        // Scoped to the activity, not the fragment, so the view model survives this fragment being
        // recreated.
        appViewModel = ViewModelProvider(activity as MainActivity).get(AppViewModel::class.java)
        lifeCycleActionProducer = LifeCycleActionProducer(appViewModel.store, this)
        lifecycle.addObserverSafely(lifeCycleActionProducer)
    }

    override fun onResume() {
        super.onResume()
        onResumeListener?.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(lifeCycleActionProducer)
    }

    override fun setOnResumeListener(listener: OnResumeListener?) {
        onResumeListener = listener
    }

    /**
     * Presenters are cleared only here, not in onDestroy or onDestroyView.
     */
    override fun onRemove() {
        deinit()
    }

    private fun init() {
        val activity = activity as MainActivity
        val mapControlViewImpl = MapControlViewImpl(activity, fragView)
        // This presenter, MapPoiPresenter, MapControlPresenter and ScaleViewPresenter all drive
        // the activity's mapViewInt rather than a view in fragView.
        mapViewPresenter = MapViewPresenter(appViewModel, this@HomeFragment, activity.mapViewInt, activity.applicationContext)

        //Set up the MapPoiPresenter
        mapPoiPresenter = MapPoiPresenter(appViewModel, this@HomeFragment, activity.mapViewInt)

        //Set up the PoiBarPresenter
        val appStore = ReduxUtils.getAppStore(this)
        val poiBarViewImpl = PoiBarViewImpl(fragView, activity, appStore)
        poiBarPresenter = PoiBarPresenter(appViewModel, this@HomeFragment, poiBarViewImpl, activity.applicationContext, hasBeenRestored)

        //Set up the MapControlPresenter
        mapControlPresenter = MapControlPresenter(fragView, appViewModel, this@HomeFragment, mapControlViewImpl, activity.mapViewInt)

        //Set up the PoiRefreshPresenter
        val poiRefreshView = PoiRefreshImpl(activity, fragView)
        poiRefreshPresenter = PoiRefreshPresenter(activity.applicationContext, appViewModel, this@HomeFragment, poiRefreshView)

        itineraryLauncherPresenter = ItineraryLauncherPresenter(fragView, appViewModel)

        scaleViewPresenter = ScaleViewPresenter(appViewModel, this@HomeFragment, fragView.findViewById<ScaleView>(R.id.scale_view), activity.mapViewInt)
    }

    /**
     * Calling init again would replace these presenters without clearing them, so this must run
     * first.
     */
    private fun deinit() {
        mapViewPresenter?.clear()
        mapPoiPresenter?.clear()
        poiBarPresenter?.clear()
        mapControlPresenter?.clear()
        scaleViewPresenter?.clear()
        itineraryLauncherPresenter?.clear()
        poiRefreshPresenter?.clear()
    }
}
