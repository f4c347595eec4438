/*
 * Declares the category dialog's contract: a stream for selections (null when cleared), a stream
 * for cancels, and update, show and hide.
 */
package com.telsavel.android.viamichelinmobile.ui.morepoicategories

import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import rx.Observable

interface MorePoiCategoriesViewInt {

    data class OnPoiSelected(val selectedPoiType: PoiTypeNG?)
    class OnDialogCanceled()

    fun onPoiSelected(): Observable<OnPoiSelected>
    fun onDialogCanceled(): Observable<OnDialogCanceled>

    fun update(categories: MorePoiCategoryItems)

    fun show()

    fun hide()
}
