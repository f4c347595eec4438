package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.filter

import com.telsavel.android.viamichelinmobile.state.FilterType

import io.reactivex.rxjava3.core.Observable

/**
 * Filter panel contract; user actions are exposed as RxJava Observables.
 */
interface PoiFilterViewInt {
    var priceRange : Pair<Int, Int>
    val filterSelectedMap : Map<FilterType, Boolean>?
    fun selectFilter(selectedMap: Map<Int, Boolean>)
    val filterClickedObs : Observable<OnPoiFilterCheckboxClick>
    fun onHelpClicked() : Observable<OnHelpClicked>
    val filterSelectedObs : Observable<OnPoiFilterCheckboxClick>
    /**
     * sortSelected holds the chosen sort.
     */
    data class OnFilterValidate(val sortSelected: Int)
    fun showResultCount(count: String?)
    fun showResultCountSpinner(enable: Boolean)
    fun clear()
    val priceRangeObs : Observable<OnPriceRangeChanged>


    class OnHelpClicked()
}
