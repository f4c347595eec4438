/*
 * Keeps the restaurant filter checkboxes in step with the filter being edited in the app state,
 * and sends the user's choices back to the store. init renders first and then listens for clicks.
 * Rendering pushes the current filter list once, then watches the state so it can uncheck all
 * boxes when that list becomes empty. User clicks are turned into FilterSelected actions carrying
 * the full list of checked types. The Rx subscriptions are gathered so that clear() can dispose
 * them. The LiveData observer is tied to lifecycleOwner.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.filter

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.poi.filter.FilterSelected
import com.telsavel.android.viamichelinmobile.action.poi.filter.ShowFilterHelp
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.global.filter
import com.telsavel.android.viamichelinmobile.global.getExhaustive
import com.telsavel.android.viamichelinmobile.state.AppState
import com.telsavel.android.viamichelinmobile.state.FilterType
import com.telsavel.android.viamichelinmobile.state.FilterType.RestauFilter
import com.telsavel.android.viamichelinmobile.state.FilterType.RestauFilter.Bib
import com.telsavel.android.viamichelinmobile.state.FilterType.RestauFilter.OneStarRestaurant
import com.telsavel.android.viamichelinmobile.state.FilterType.RestauFilter.ThreeStarsRestaurant
import com.telsavel.android.viamichelinmobile.state.FilterType.RestauFilter.TwoStarsRestaurant
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

class RestaurantFilterPresenter(
        private val context: Context,
        private val activity: MainActivity,
        private val lifecycleOwner: LifecycleOwner,
        private val appViewModel: AppViewModel,
        private val poiFilterViewInt: PoiRestaurantFilterViewImpl
) : FilterPresenter(lifecycleOwner, appViewModel, poiFilterViewInt) {

        /**
         * Holds both Rx subscriptions from dispatchUserActions; the LiveData observer is not held
         * here.
         */
        private val subscriptions = CompositeDisposable()

        /**
         * This runs in the constructor, so the view and state must be ready when the presenter is
         * built. Rendering first sets the boxes before any click is listened to.
         */
        init {
                renderStateToUI()
                dispatchUserActions()
        }

        override fun renderStateToUI() {
                super.renderStateToUI()

                // This is a one-time sync from the current state value; if the state, the
                // sort-and-filter state, editing or its filter is null, nothing is selected.
                appViewModel.state.value?.let {
                        ReduxUtils.getPoiState(it).sortAndFilterPoiState?.let {
                                it.editing?.filter?.let {
                                        poiFilterViewInt.selectFilter(filterObjectToMap(it as List<RestauFilter>))
                                                }
                                        }
                                        }
                // When the edited filter becomes empty, uncheck every box
                appViewModel.state.map<AppState, List<RestauFilter>?> {
                        return@map ReduxUtils.getPoiState(it).sortAndFilterPoiState?.editing?.filter as List<RestauFilter>?
                }.distinctUntilChanged().filter {
                        return@filter it != null && it.isEmpty()
                }.observe(lifecycleOwner, Observer<List<RestauFilter>?> {
                        poiFilterViewInt.selectFilter(filterObjectToMap(emptyList()))
                })


                        }

        /**
         * Each debounced click reads the whole checkbox map and dispatches the complete selected
         * list, not a change; with one star and Bib checked, FilterSelected gets those two types.
         */
        private fun dispatchUserActions() {
                poiFilterViewInt.getFilterClickedObs()
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                                val data = poiFilterViewInt.getFilterSelectedMap()
                                appViewModel.store.dispatch(FilterSelected(context, filterMapToObject(data)))
                        }.let {
                                subscriptions.add(it)
                        }

                // onHelpClicked may return null; the safe-call chain then neither subscribes nor
                // adds to subscriptions.
                poiFilterViewInt.onHelpClicked()?.subscribeOn(AndroidSchedulers.mainThread())?.observeOn(AndroidSchedulers.mainThread())?.subscribe {
                        appViewModel.store.dispatch(ShowFilterHelp(activity))
                }?.let {
                        subscriptions.add(it)
                }
        }

        /**
         * Keeps the keys whose value is true, in map iteration order; an empty or all-false map
         * gives an empty list.
         */
        private fun filterMapToObject(map: Map<FilterType, Boolean>): List<FilterType> {
                val list = mutableListOf<FilterType>()
                map.forEach {
                        if (it.value) {
                                list.add(it.key)
                        }
                }
                return list
        }

        /**
         * All four ids start as false so that boxes absent from the filter are unchecked on
         * purpose; then each listed type sets its id to true. For example, a list holding only Bib
         * checks only bib_checkbox, and an empty list unchecks all four.
         */
        private fun filterObjectToMap(filter: List<RestauFilter>): MutableMap<Int, Boolean> {
                val map = mutableMapOf<Int, Boolean>()
                map[R.id.one_star_restaurant_checkbox] = false
                map[R.id.two_stars_restaurant_checkbox] = false
                map[R.id.three_stars_restaurant_checkbox] = false
                map[R.id.bib_checkbox] = false
                filter.forEach {
                        map[filterIdFromType(it)] = true
                }
                return map
        }

        /**
         * The when covers the four RestauFilter subtypes and maps each one to its checkbox id.
         */
        private fun filterIdFromType(filter: RestauFilter) = getExhaustive(when (filter) {
                is OneStarRestaurant -> R.id.one_star_restaurant_checkbox
                is TwoStarsRestaurant -> R.id.two_stars_restaurant_checkbox
                is ThreeStarsRestaurant -> R.id.three_stars_restaurant_checkbox
                is Bib -> R.id.bib_checkbox
        })

        /**
         * The base cleanup runs first; CompositeDisposable.clear then disposes both Rx
         * subscriptions and can still accept new ones.
         */
        override fun clear() {
                super.clear()
                subscriptions.clear()
        }
}
