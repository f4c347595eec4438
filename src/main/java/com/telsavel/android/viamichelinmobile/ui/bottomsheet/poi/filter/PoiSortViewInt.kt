/*
 * Contract the presenter drives, using radio button ids both for the sorts it renders and for the
 * selections it receives.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.filter

import io.reactivex.rxjava3.core.Observable

interface PoiSortViewInt {

    fun getSortSelected(): Observable<Int>

    fun showSort(radioButtonIds: List<Int>)

    fun enableSort(radioButtonIds: List<Int>,enable:Boolean)

    fun selectSort(sortIdFromType: Int)

}
