/*
 * Base presenter for POI filter sheets: it maps each app state to the POI sort-and-filter state
 * and sends the result-count text and spinner visibility to the view, through observers bound to
 * lifecycleOwner.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.filter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map

import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.appStateToPoiState
import com.telsavel.android.viamichelinmobile.global.filter

import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class FilterPresenter(
    private val lifecycleOwner: LifecycleOwner,
    private val appViewModel: AppViewModel,
    private val poiFilterViewInt: PoiFilterViewInt
) {
    private val subscriptions = CompositeDisposable()

    open fun renderStateToUI(){
        //RESULT COUNT

        appViewModel.state.map {
            return@map appStateToPoiState(it).sortAndFilterPoiState?.resultCountString
        }.distinctUntilChanged().observe(lifecycleOwner) {
            poiFilterViewInt.showResultCount(it)
        }

        appViewModel.state.map {
            return@map appStateToPoiState(it).sortAndFilterPoiState?.isSpinnerVisible
        }.distinctUntilChanged().filter { it != null }.observe(lifecycleOwner) {
            poiFilterViewInt.showResultCountSpinner(it!!)
        }
    }

    open fun clear(){
        subscriptions.clear()
    }

}
