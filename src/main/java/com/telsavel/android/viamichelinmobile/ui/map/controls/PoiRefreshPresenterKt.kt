/*
 * Maps the store's POI refresh button state to the control's status, one case each. Java callers
 * reach it through PoiRefreshPresenterKt.
 */
@file:JvmName("PoiRefreshPresenterKt")

package com.telsavel.android.viamichelinmobile.ui.map.controls

import com.telsavel.android.viamichelinmobile.state.PoiRefreshButtonState

/**
 * This is a when expression with no else, so a new state value will not compile until a branch is
 * added.
 */
fun PoiRefreshButtonState.convertToPoiRefreshStatus(): PoiRefreshInt.ButtonPoiRefreshStatus = when (this) {
    PoiRefreshButtonState.Visible -> PoiRefreshInt.ButtonPoiRefreshStatus.Visible
    PoiRefreshButtonState.Invisible -> PoiRefreshInt.ButtonPoiRefreshStatus.Invisible
    PoiRefreshButtonState.IsAnimating -> PoiRefreshInt.ButtonPoiRefreshStatus.Animating
}
