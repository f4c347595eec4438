/*
 * Contract for a dialog view: show and hide it, and observe either which of three fixed choices
 * was picked or that the dialog was canceled.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi_to_itisearch

import rx.Observable

interface ItiPoiDialogViewInt {

    sealed class OnChoiceSelected {
        object Departure : OnChoiceSelected()
        object Destination : OnChoiceSelected()
        object Step : OnChoiceSelected()
    }
    class OnDialogCanceled

    fun onChoiceSelected(): Observable<OnChoiceSelected>
    fun onDialogCanceled(): Observable<ItiPoiDialogViewInt.OnDialogCanceled>
    fun show()
    fun hide()
}
