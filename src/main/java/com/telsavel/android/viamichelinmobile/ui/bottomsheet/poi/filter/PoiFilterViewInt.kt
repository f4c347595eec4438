/*
 * Contract for a POI filter panel: it reads and sets the price range and filter checkboxes,
 * exposes click, help and price range changes as observables, and shows the result count or its
 * loading spinner.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.filter

import com.telsavel.android.viamichelinmobile.state.FilterType

import io.reactivex.rxjava3.core.Observable

interface PoiFilterViewInt {
    /**
     * Null means the panel has no price range to report.
     */
    fun getPriceRange() : Pair<Int, Int>?
    fun setPriceRange(priceRange: Pair<Int, Int>)
    fun getFilterSelectedMap() : Map<FilterType, Boolean>
    fun selectFilter(selectedMap: Map<Int, Boolean>)
    fun getFilterClickedObs() : Observable<OnPoiFilterCheckboxClick>
    /**
     * Nullable, so panels without a help control can return null.
     */
    fun onHelpClicked() : Observable<OnHelpClicked>?
    val filterSelectedObs : Observable<OnPoiFilterCheckboxClick>
    data class OnFilterValidate(val sortSelected: Int)
    fun showResultCount(count: String?)
    fun showResultCountSpinner(enable: Boolean)
    fun clear()
    fun getPriceRangeObs() : Observable<OnPriceRangeChanged>?


    class OnHelpClicked()
}
