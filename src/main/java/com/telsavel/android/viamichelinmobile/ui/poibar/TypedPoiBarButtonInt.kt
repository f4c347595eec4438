/*
 * Contract for a POI bar button: its view, its POI type, a stream of requested states, and a
 * setter for its checked look.
 */
package com.telsavel.android.viamichelinmobile.ui.poibar

import android.view.View

import com.telsavel.android.viamichelinmobile.state.PoiTypeNG

import rx.Observable

interface TypedPoiBarButtonInt {
    fun setStateChecked(checked: Boolean)

    val button: View
    val poiType: PoiTypeNG
    fun onClick(): Observable<TypedPoiBarButtonClick>
}
