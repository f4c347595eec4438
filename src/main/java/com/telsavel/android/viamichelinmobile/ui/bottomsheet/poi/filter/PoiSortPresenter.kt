/*
 * Connects a POI sort radio group to the app state. On construction it shows the available sorts
 * and the sort being edited, then watches the state to reselect Default and to enable the price
 * sorts. It also sends each user selection to the store as a SortSelected action. Two mappers
 * convert between SortType and radio button ids, and the LiveData observers stop with
 * lifecycleOwner while the Rx subscription lasts until clear.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.filter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.poi.filter.SortSelected
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.filter
import com.telsavel.android.viamichelinmobile.global.getPoiState
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.state.SortType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

class PoiSortPresenter(
    private val appViewModel: AppViewModel,
    private val poiSortViewInt: PoiSortViewInt,
    private val lifecycleOwner: LifecycleOwner
) {

    private val subscriptions = CompositeDisposable()
    private val TAG = "PoiSortPresenter"


    /**
     * Rendering runs first, so the view is filled before its selection stream is subscribed.
     */
    init {
        renderStateToUI()
        dispatchUserActions()
    }

    private fun renderStateToUI() {
        //initialize view
        appViewModel.state.value?.let { appState ->
            appState.getPoiState().sortAndFilterPoiState?.sortTypes?.let {
                // Both initial lookups read the state once; if the state or its nested sort state
                // is null, nothing is shown or selected.
                poiSortViewInt.showSort(it.map(::sortIdFromType))
            }
        }
        appViewModel.state.value?.let { appState ->
            appState.getPoiState().sortAndFilterPoiState?.editing?.let {
                poiSortViewInt.selectSort(sortIdFromType(it.sortType))
            }
        }
        //reselect the radio button when the state goes back to the default sort
        appViewModel.state.map {
            it.getPoiState().sortAndFilterPoiState?.editing?.sortType
        }.distinctUntilChanged()
            .filter { it == SortType.Default }.observe(lifecycleOwner) {
                // The !! cannot fail here, because the filter above lets only SortType.Default
                // through.
                poiSortViewInt.selectSort(sortIdFromType(it!!))
            }
        //the 2 price sort are only enabled when there is a filter in the filterState
        appViewModel.state
            .filter { appState -> appState?.getPoiState()?.selectedPoiType is PoiTypeNG.Service }
            .map { it.getPoiState().sortAndFilterPoiState?.editing?.filter }
            .distinctUntilChanged()
            .observe(lifecycleOwner) {
                // The price sorts are enabled only when the edited filter is non-null and
                // non-empty. This is re-evaluated only while a Service POI type is selected and
                // the filter changes.
                poiSortViewInt.enableSort(listOf(
                    sortIdFromType(SortType.PriceDescending),sortIdFromType(SortType.PriceAscending)),
                !it.isNullOrEmpty())
            }

    }

    private fun dispatchUserActions() {
        // An id with no mapping makes sortTypeFromId throw. The error handler then logs it, and
        // the subscription ends, so later selections are no longer dispatched.
        subscriptions.add(poiSortViewInt.getSortSelected().map(::sortTypeFromId)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ appViewModel.store.dispatch(SortSelected(it)) },
                {
                    logErrorAndReportToCrashlytics(
                        TAG,
                        "failed to get selected sort", it
                    )
                }, {}))
    }

    private fun sortTypeFromId(id: Int): SortType {
        return when (id) {
            R.id.radioButtonDefault ->  SortType.Default

            R.id.radioButtonDistance ->  SortType.Distance

            R.id.radioButtonReviews ->  SortType.Reviews

            R.id.radioButtonPriceAsc ->  SortType.PriceAscending

            R.id.radioButtonPriceDesc ->  SortType.PriceDescending

            else -> throw RuntimeException("No SortType for this id")
        }
    }

    private fun sortIdFromType(sort: SortType): Int {
        // The store state is read on every call, so the result depends on the POI type selected at
        // that moment. For example, Default maps to radioButtonDistance while a Service type is
        // selected.
        val currentPoiType = appViewModel.store.state.getPoiState().selectedPoiType

        return when (sort) {
            SortType.Default -> {
                if (currentPoiType is PoiTypeNG.Service) {
                    R.id.radioButtonDistance
                } else {
                    R.id.radioButtonDefault
                }
            }

            SortType.Distance ->  R.id.radioButtonDistance

            SortType.Reviews ->  R.id.radioButtonReviews

            SortType.PriceAscending ->  R.id.radioButtonPriceAsc

            SortType.PriceDescending ->  R.id.radioButtonPriceDesc
        }
    }

    /**
     * This disposes only the Rx subscription, and the container stays reusable; the LiveData
     * observers end with lifecycleOwner.
     */
    fun clear(){
        subscriptions.clear()
    }
}
