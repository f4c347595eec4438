/*
 * Shows the sort-and-filter sheet for the currently selected point-of-interest type, building the
 * view and presenters that match it. onCreateView inflates the shell layout and gets the
 * activity-scoped AppViewModel. Each onResume then calls init, which reads the POI state from the
 * store and picks a filter layout, a view and a filter presenter for that type. A sort presenter
 * is added on top, sharing the same view. The validate button dispatches actions to the global
 * store, and onRemove clears both presenters.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.poi.filter.SortAndFilterValidate
import com.telsavel.android.viamichelinmobile.action.router.HistoricAction
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.appStateToPoiState
import com.telsavel.android.viamichelinmobile.global.appStore
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.ui.OnResumeListener
import com.telsavel.android.viamichelinmobile.ui.RoutingFragment

class PoiSortAndFilterFragment : Fragment(), RoutingFragment {

    private lateinit var appViewModel: AppViewModel
    /**
     * Also serves as the built-once marker checked at the top of init.
     */
    private var poiSortViewInt: PoiSortViewInt? = null
    private var poiSortPresenter: PoiSortPresenter? = null
    private var filterPresenter: FilterPresenter? = null

    private lateinit var fragView: View
    private lateinit var validateButton: View

    /**
     * Called at the start of every onResume, before init runs.
     */
    private var onResumeListener: OnResumeListener? = null

    override fun setOnResumeListener(onResumeListener: OnResumeListener?) {
        this.onResumeListener = onResumeListener
    }

    override fun onRemove() {
        poiSortPresenter?.clear()
        filterPresenter?.clear()
    }

    override fun onResume() {
        super.onResume()
        onResumeListener?.onResume()
        (activity as? MainActivity)?.drawerMenuPresenter?.showBackIcon()
        // init runs on every resume, relying on onCreateView having already set appViewModel and
        // fragView; views and presenters are built only once.
        init()
    }

    private fun init() {
        // The filter layout fills the view stub only once, so the views and presenters built on
        // the first resume are kept until onRemove.
        if (poiSortViewInt != null) return
        val selectedPoiState = appStateToPoiState(appViewModel.store.state)

        // Only the four filterable types get a layout; the fallback of 0 is never used, because
        // the second when builds no view for the other types.
        val poiFilterLayoutId: Int = when (selectedPoiState.selectedPoiType) {
            is PoiTypeNG.Tourism -> R.layout.frag_poi_filter_tourism
            is PoiTypeNG.Restaurant -> R.layout.frag_poi_filter_restaurant
            is PoiTypeNG.Hotel -> R.layout.frag_poi_filter_hotel
            is PoiTypeNG.Service -> R.layout.frag_poi_filter_service
            else -> 0
        }

        dispatchUserActions()

        val currentPoiState = appStateToPoiState(appViewModel.store.state)

        // This is a when expression with no else branch, so it must cover every PoiTypeNG case,
        // and a new case will not compile until it gets a branch here.
        filterPresenter = when (currentPoiState.selectedPoiType) {
            is PoiTypeNG.Tourism -> {
                PoiTourismFilterViewImpl(fragView, poiFilterLayoutId).let {
                    poiSortViewInt = it
                    TourismFilterPresenter((activity as MainActivity).applicationContext, this, appViewModel, it)
                }
            }
            is PoiTypeNG.Restaurant -> {
                PoiRestaurantFilterViewImpl(fragView, poiFilterLayoutId).let {
                    poiSortViewInt = it
                    RestaurantFilterPresenter((activity as MainActivity).applicationContext, activity as MainActivity, this, appViewModel, it)
                }
            }
            is PoiTypeNG.Hotel -> {
                PoiHotelFilterViewImpl(fragView, poiFilterLayoutId).let {
                    poiSortViewInt = it
                    // The hotel presenter is created and kept as the filter presenter
                    HotelFilterPresenter((activity as MainActivity).applicationContext, this, appViewModel, it)
                }
            }
            is PoiTypeNG.Service -> {
                PoiServiceFilterViewImpl(fragView, poiFilterLayoutId).let {
                    poiSortViewInt = it
                    ServiceFilterPresenter((activity as MainActivity).applicationContext, this, appViewModel, it)
                }
            }
            is PoiTypeNG.Parking, is PoiTypeNG.Partner, is PoiTypeNG.None -> {
                // No view is built for these types, so the guard in init does not stop later
                // resumes, and init repeats on each one.
                poiSortViewInt = null
                null
            }
        }

        // Both presenters share one view, and the sort presenter is created only when a filter
        // view exists.
        poiSortViewInt?.let {
            poiSortPresenter = PoiSortPresenter(appViewModel, it, this)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Scoping the view model to the activity shares its store with the activity and other
        // fragments; the cast throws if this fragment is hosted by any other activity.
        appViewModel = ViewModelProviders.of(activity as MainActivity).get(AppViewModel::class.java)

        fragView = inflater.inflate(R.layout.frag_poi_filter, container, false)
        validateButton = fragView.findViewById(R.id.poi_filter_validate)

        return fragView
    }

    private fun dispatchUserActions() {
        validateButton.setOnClickListener {
            // A click that arrives while the fragment is detached has no activity, so it
            // dispatches nothing.
            activity?.let {
                // The undo is dispatched before the validate action, so the store handles them in
                // that order.
                appStore.dispatch(HistoricAction.Undo())
                appStore.dispatch(SortAndFilterValidate(it.applicationContext))
            }
        }
    }

}
