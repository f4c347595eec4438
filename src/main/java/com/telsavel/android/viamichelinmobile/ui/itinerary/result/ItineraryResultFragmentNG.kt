/*
 * Hosts the itinerary-result screen over the activity's map. onCreateView inflates the layout and
 * reshapes activity-level views: it keeps the app bar expanded with a custom drag callback and
 * places frame_content one action-bar height below the top. onCreate gets the activity-scoped
 * AppViewModel and attaches a LifeCycleActionProducer to the lifecycle. Each onResume builds eight
 * new presenters from the view model, this fragment, views from the layout or toolbar, and
 * MainActivity.mapViewInt. onPause and onRemove clear them, so the presenters only run between
 * resume and pause.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.result

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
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
import com.telsavel.android.viamichelinmobile.ui.highlightedcampaign.HighlightedCampaignPresenter
import com.telsavel.android.viamichelinmobile.ui.highlightedcampaign.HighlightedCampaignViewImpl
import com.telsavel.android.viamichelinmobile.ui.map.MapPoiPresenter
import com.telsavel.android.viamichelinmobile.ui.map.MapViewPresenter
import com.telsavel.android.viamichelinmobile.ui.map.ScaleView
import com.telsavel.android.viamichelinmobile.ui.map.ScaleViewPresenter
import com.telsavel.android.viamichelinmobile.ui.map.controls.MapControlPresenter
import com.telsavel.android.viamichelinmobile.ui.map.controls.MapControlViewImpl
import com.telsavel.android.viamichelinmobile.ui.map.controls.MapControlViewInt
import com.telsavel.android.viamichelinmobile.ui.map.controls.PoiRefreshImpl
import com.telsavel.android.viamichelinmobile.ui.map.controls.PoiRefreshPresenter
import com.telsavel.android.viamichelinmobile.ui.poibar.PoiBarPresenter
import com.telsavel.android.viamichelinmobile.ui.poibar.PoiBarViewImpl

class ItineraryResultFragmentNG : Fragment(), RoutingFragment {

    /**
     * Presenter fields stay null until the first onResume and are replaced on every resume. Safe
     * calls let deinit run before any init.
     */
    private var highlightedCampaignPresenter: HighlightedCampaignPresenter? = null
    private lateinit var fragView: View
    private lateinit var appViewModel: AppViewModel
    private var mapViewPresenter: MapViewPresenter? = null
    private var poiRefreshPresenter: PoiRefreshPresenter? = null
    private var poiBarPresenter: PoiBarPresenter? = null
    private var mapPoiPresenter: MapPoiPresenter? = null
    private var mapControlPresenter: MapControlPresenter? = null
    private var itineraryResultHeaderPresenter: ItineraryResultHeaderPresenter? = null
    private var scaleViewPresenter: ScaleViewPresenter? = null
    /**
     * Passed to PoiBarPresenter on every init, so after a restore it stays true for the fragment's
     * whole life.
     */
    private var hasBeenRestored = false
    private var onResumeListener: OnResumeListener? = null
    private lateinit var lifeCycleActionProducer: LifeCycleActionProducer<ItineraryResultFragmentNG>
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragView = inflater.inflate(R.layout.frag_iti_summary, container, false)
        val appBar = requireActivity().findViewById<AppBarLayout>(R.id.app_bar)
        // The activity layout must place app_bar inside a CoordinatorLayout; otherwise this cast
        // throws.
        val layoutParams = appBar.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior as AppBarLayout.Behavior?
        if (behavior != null) {
            val dragCallback: AppBarLayout.Behavior.DragCallback = DragCallbackDisable()
            behavior.setDragCallback(dragCallback)
        }
        appBar.setExpanded(true)
        val frameContent = requireActivity().findViewById<FrameLayout>(R.id.frame_content)
        // These new params fully replace frame_content's existing ones.
        val contentLayoutParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        // With no behavior, CoordinatorLayout no longer offsets the content under the app bar, so
        // the top margin below supplies that offset.
        contentLayoutParams.setBehavior(null)
        val tv = TypedValue()
        // Example: an actionBarSize of 56dp at density 2.0 gives a 112px margin. If the attribute
        // does not resolve, frame_content keeps its old params, including any behavior.
        if (requireActivity().theme.resolveAttribute(R.attr.actionBarSize, tv, true)) {
            contentLayoutParams.topMargin = TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
            frameContent.layoutParams = contentLayoutParams
        }
        return fragView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hasBeenRestored = savedInstanceState != null
        appViewModel = ViewModelProvider(requireActivity()).get(AppViewModel::class.java)
        // Added here and removed in onDestroy, so the producer observes exactly the fragment's
        // created-to-destroyed span.
        lifeCycleActionProducer = LifeCycleActionProducer(appViewModel.store, this)
        lifecycle.addObserverSafely(lifeCycleActionProducer)
    }

    override fun onResume() {
        super.onResume()
        // The presenters are rebuilt before onResumeListener is notified.
        init()
        onResumeListener?.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with init in onResume; without this, each resume would overwrite the fields and
        // the previous presenters would never be cleared.
        deinit()
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(lifeCycleActionProducer)
    }

    override fun onRemove() {
        // The fields are not reset to null, so a following onPause calls deinit again on the same
        // presenters.
        deinit()
    }

    override fun setOnResumeListener(onResumeListener: OnResumeListener?) {
        this.onResumeListener = onResumeListener
    }

    private fun init() {
        // Activity may be null here, which only gives a null toolbar. The MainActivity casts
        // below, however, require the host to be a MainActivity.
        val activity = activity
        val toolbar = activity?.findViewById<Toolbar>(R.id.toolbar)

        val mapControlVi: MapControlViewInt = MapControlViewImpl(requireContext(), fragView)
        val itineraryResultHeaderVi: ItineraryResultHeaderViewInt = ItineraryResultHeaderViewImpl(requireContext(), toolbar)

        // The fragment itself, not its view lifecycle owner, is the lifecycle owner for every
        // presenter.
        val viewLifecycleOwner: LifecycleOwner = this

        // Four presenters (map view, map control, map POI, scale view) read mapViewInt from the
        // host MainActivity.
        mapViewPresenter = MapViewPresenter(appViewModel, viewLifecycleOwner, (activity as MainActivity).mapViewInt, requireActivity().applicationContext)
        mapControlPresenter = MapControlPresenter(fragView, appViewModel, viewLifecycleOwner, mapControlVi, (activity as MainActivity).mapViewInt)
        poiRefreshPresenter = PoiRefreshPresenter(requireActivity().applicationContext, appViewModel, viewLifecycleOwner, PoiRefreshImpl(requireActivity(), fragView))
        itineraryResultHeaderPresenter = ItineraryResultHeaderPresenter(appViewModel, requireActivity(), viewLifecycleOwner, itineraryResultHeaderVi)
        // The POI bar view gets its store through ReduxUtils.getAppStore rather than from
        // appViewModel.
        poiBarPresenter = PoiBarPresenter(appViewModel, viewLifecycleOwner, PoiBarViewImpl(fragView, requireActivity(), ReduxUtils.getAppStore(this)), requireActivity().applicationContext, hasBeenRestored)
        mapPoiPresenter = MapPoiPresenter(appViewModel, viewLifecycleOwner, (activity as MainActivity).mapViewInt)
        scaleViewPresenter = ScaleViewPresenter(appViewModel, viewLifecycleOwner, fragView.findViewById<ScaleView>(R.id.scale_view), (activity as MainActivity).mapViewInt)
        highlightedCampaignPresenter = HighlightedCampaignPresenter(appViewModel, viewLifecycleOwner, HighlightedCampaignViewImpl(fragView))
    }

    private fun deinit() {
        // Releases all eight presenters built in init; the header presenter uses deinit, the rest
        // use clear.
        mapViewPresenter?.clear()
        poiBarPresenter?.clear()
        mapPoiPresenter?.clear()
        itineraryResultHeaderPresenter?.deinit()
        mapControlPresenter?.clear()
        scaleViewPresenter?.clear()
        highlightedCampaignPresenter?.clear()
        poiRefreshPresenter?.clear()
    }
}
