/*
 * Base for POI bar buttons: each click emits a request for the inverse of checked; the flag itself
 * changes only through setStateChecked.
 */
package com.telsavel.android.viamichelinmobile.ui.poibar

import android.view.View

import com.jakewharton.rxbinding.view.RxView
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG

import rx.Observable

abstract class TypedPoiBarButtonImpl(override val button: View, override val poiType: PoiTypeNG) : TypedPoiBarButtonInt {

    var checked: Boolean = false

    override fun onClick(): Observable<TypedPoiBarButtonClick> {
        // checked is read when each click fires, so it reflects the latest setStateChecked call.
        return RxView.clicks(button).map { TypedPoiBarButtonClick(!checked, poiType) }
    }
}
