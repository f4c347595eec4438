/*
 * Keeps the one-, two- and three-star tourism checkboxes of a filter sheet in step with the
 * store's editing filter, and turns checkbox clicks into FilterSelected actions. Construction
 * shows the stored selection once, watches the state for the filter list becoming empty, and
 * subscribes to the view's click stream. Toward the view, data travels as a map from checkbox view
 * id to checked flag. Toward the store, it travels as the list of checked FilterType keys.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.filter

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.poi.filter.FilterSelected
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.global.filter
import com.telsavel.android.viamichelinmobile.state.FilterType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

class TourismFilterPresenter(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val appViewModel: AppViewModel,
    private val poiFilterViewInt: PoiFilterViewInt
) :
    FilterPresenter(lifecycleOwner, appViewModel, poiFilterViewInt) {

    /**
     * Holds the click subscription so that clear() can dispose it.
     */
    private val subscriptions = CompositeDisposable()

    init {
        // Shows the stored selection before click handling starts.
        renderStateToUI()
        dispatchUserActions()
    }

    override fun renderStateToUI() {
        super.renderStateToUI()
        // show filters selected correctly from state
        appViewModel.state.value?.also {
            (ReduxUtils.getPoiState(it).sortAndFilterPoiState?.editing?.takeIf { filter -> filter.filter != null })?.also { sortAndFilter ->
                poiFilterViewInt.selectFilter(
                    filterObjectToMap(
                        sortAndFilter.filter as List<FilterType.TourismFilter>
                    )
                )
            }
        }
        // uncheck every checkbox when the filter list becomes empty
        appViewModel.state.map {
            // Null when the POI state has no sort/filter entry or no editing entry; the filter
            // below drops that case.
            ReduxUtils.getPoiState(it).sortAndFilterPoiState?.editing?.filter
        }.distinctUntilChanged().filter {
            // Only an empty, non-null list unchecks the three boxes. Non-empty selections are
            // shown only by the one-off read above, and distinctUntilChanged stops an unchanged
            // list from firing again.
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
                    // There is no reset branch here, so with every box unchecked the action
                    // carries an empty list. For example, {OneStarTourism=true,
                    // TwoStarsTourism=false} sends [OneStarTourism].
                    appViewModel.store.dispatch(FilterSelected(context, selectedFilter = filterMapToObject(selectedFilterMap)))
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

    private fun filterObjectToMap(filter: List<FilterType.TourismFilter>): Map<Int, Boolean> {
        val map = mutableMapOf<Int, Boolean>()
        // All three boxes start unchecked so that unselected ones are cleared in the view. For
        // example, [TwoStarsTourism] leaves only two_stars true.
        map[R.id.one_star_tourism_checkbox] = false
        map[R.id.two_stars_tourism_checkbox] = false
        map[R.id.three_stars_tourism_checkbox] = false

        filter.forEach { selection ->
            filterIdFromType(selection)?.also { id -> map[id] = true }
        }.also {
            return map
        }
    }

    private fun filterIdFromType(filter: FilterType.TourismFilter): Int? {
        // Each tourism subtype maps to one of the three ids preset in filterObjectToMap.
        return when (filter) {
            is FilterType.TourismFilter.OneStarTourism -> R.id.one_star_tourism_checkbox
            is FilterType.TourismFilter.TwoStarsTourism -> R.id.two_stars_tourism_checkbox
            is FilterType.TourismFilter.ThreeStarsTourism -> R.id.three_stars_tourism_checkbox
        }
    }

    override fun clear() {
        super.clear()
        // Disposes the click subscription; the LiveData observer follows lifecycleOwner instead.
        subscriptions.clear()
    }

}
