/*
 * Defines the refresh button contract: a setter choosing one of three display states, and a stream
 * of click events.
 */
package com.telsavel.android.viamichelinmobile.ui.map.controls

import io.reactivex.rxjava3.core.Observable

interface PoiRefreshInt {

    fun setButtonPoiRefreshStatus(status: ButtonPoiRefreshStatus)

    fun onPoiRefreshClicked(): Observable<OnPoiRefreshClicked>

    class OnPoiRefreshClicked

    enum class ButtonPoiRefreshStatus {
        Visible,
        Invisible,
        Animating
    }

}
