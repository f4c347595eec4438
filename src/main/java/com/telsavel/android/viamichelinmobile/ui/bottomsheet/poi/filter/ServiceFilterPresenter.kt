/*
 * Keeps the fuel-type checkboxes of a filter sheet in step with the store's editing filter, and
 * turns checkbox clicks into store actions. On construction it shows the stored selection once,
 * then watches the state for the filter list becoming empty. It also subscribes to the view's
 * click stream. Each click reads the whole checkbox map from the view and dispatches either a
 * filter selection or a reset. Toward the view, state travels as a map from checkbox view id to
 * checked flag, built by filterObjectToMap with filterIdFromType.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.filter

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.poi.filter.FilterSelected
import com.telsavel.android.viamichelinmobile.action.poi.filter.ResetSortAndFilters
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.global.filter
import com.telsavel.android.viamichelinmobile.state.FilterType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

class ServiceFilterPresenter(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val appViewModel: AppViewModel,
    private val poiFilterViewInt: PoiFilterViewInt
) : FilterPresenter(lifecycleOwner, appViewModel, poiFilterViewInt) {

    /**
     * Holds the click subscription so that clear() can dispose it.
     */
    private val subscriptions = CompositeDisposable()

    init {
        // Runs before dispatchUserActions, so the checkboxes show the stored selection before any
        // click is handled.
        renderStateToUI()
        dispatchUserActions()
    }

    override fun renderStateToUI() {
        super.renderStateToUI()
        // show filters selected correctly from state
        appViewModel.state.value?.also {
            (ReduxUtils.getPoiState(it).sortAndFilterPoiState?.editing?.takeIf { filter -> filter.filter != null })?.also { sortAndFilter ->
                poiFilterViewInt.selectFilter(filterObjectToMap(sortAndFilter.filter as List<FilterType.GasStationFilter>))
            }
        }
        // uncheck every checkbox when the filter list becomes empty
        appViewModel.state.map {
            // Maps each state to the editing filter list, which is null when the POI state has no
            // sort/filter entry or no editing entry.
            ReduxUtils.getPoiState(it).sortAndFilterPoiState?.editing?.filter
        }.distinctUntilChanged().filter {
            // Only a non-null, empty list passes, so this observer only clears the boxes.
            // Non-empty selections are shown only by the one-off read above. distinctUntilChanged
            // stops repeated states carrying the same list from firing it again.
            it != null && it.isEmpty()
        }.observe(lifecycleOwner) {
            poiFilterViewInt.selectFilter(filterObjectToMap(listOf()))
        }
    }

    private fun dispatchUserActions() {
        poiFilterViewInt.getFilterClickedObs()

                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val selectedFilterMap = poiFilterViewInt.getFilterSelectedMap()
                    // When no box is checked, the filters are reset instead of set to an empty
                    // list. For example, {B7=true, E10=false} dispatches FilterSelected with [B7],
                    // while an all-false map dispatches ResetSortAndFilters.
                    if (selectedFilterMap.containsValue(true)) appViewModel.store.dispatch(
                        FilterSelected(
                            context, selectedFilter = filterMapToObject(selectedFilterMap)
                        )
                    ) else appViewModel.store.dispatch(ResetSortAndFilters(context))
                }
                .also { subscriptions.add(it) }
    }

    /**
     * Keeps the keys whose value is true, in the map's iteration order.
     */
    private fun filterMapToObject(map: Map<FilterType, Boolean>): List<FilterType> {
        val filterList = mutableListOf<FilterType>()
        map.forEach {
            if (it.value) filterList.add(it.key)
        }
        return filterList
    }

    private fun filterObjectToMap(filter: List<FilterType.GasStationFilter>): Map<Int, Boolean> {
        val map = mutableMapOf<Int, Boolean>()
        // Every checkbox starts unchecked, so boxes not in the list are explicitly cleared in the
        // view rather than left as they were.
        map[R.id.fuel_b7_checkbox] = false
        map[R.id.fuel_b7_premium_checkbox] = false
        map[R.id.fuel_e5_checkbox] = false
        map[R.id.fuel_e10_checkbox] = false
        map[R.id.fuel_e5_98_checkbox] = false
        map[R.id.fuel_e85_checkbox] = false
        map[R.id.fuel_lpg_checkbox] = false
        map[R.id.fuel_cng_checkbox] = false

        // For example, [B7, E10] yields eight entries, with fuel_b7 and fuel_e10 true and the
        // other six false; a duplicate entry just sets the same key again.
        filter.forEach { selection ->
            filterIdFromType(selection)?.also { id -> map[id] = true }
        }.also {
            return map
        }
    }

    /**
     * Each fuel subtype maps to one of the eight ids preset in filterObjectToMap, so a selection
     * only flips an existing key.
     */
    private fun filterIdFromType(filter: FilterType.GasStationFilter): Int? {
        return when (filter) {
            is FilterType.GasStationFilter.B7 -> R.id.fuel_b7_checkbox
            is FilterType.GasStationFilter.E5_95 -> R.id.fuel_e5_checkbox
            is FilterType.GasStationFilter.E85 -> R.id.fuel_e85_checkbox
            is FilterType.GasStationFilter.GPL -> R.id.fuel_lpg_checkbox
            is FilterType.GasStationFilter.E10 -> R.id.fuel_e10_checkbox
            is FilterType.GasStationFilter.E5_98 -> R.id.fuel_e5_98_checkbox
            is FilterType.GasStationFilter.B7_Premium -> R.id.fuel_b7_premium_checkbox
            is FilterType.GasStationFilter.CNG -> R.id.fuel_cng_checkbox
        }
    }

    override fun clear() {
        super.clear()
        // Disposes the click subscription but leaves the container reusable; the LiveData observer
        // is bound to lifecycleOwner instead.
        subscriptions.clear()
    }

}
