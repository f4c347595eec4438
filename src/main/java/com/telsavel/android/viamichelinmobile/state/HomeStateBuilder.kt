/*
 * Copies a HomeState into mutable properties and runs an optional closure on them during
 * construction. build() then makes a new HomeState from the current values, leaving the source
 * state unchanged.
 */
package com.telsavel.android.viamichelinmobile.state

import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState

class HomeStateBuilder(
        homeState: HomeState,
        buildClosure: ((HomeStateBuilder) -> Unit)? = null
) {
    var mapState = homeState.mapState
    var bottomSheetAddressState = homeState.bottomSheetAddressState
    var poiState = homeState.poiState
    var itiPoiDialogState = homeState.itiPoiDialogState
    var bottomSheetState: BottomSheetState? = homeState.bottomSheetState

    // Runs after the properties have been copied from homeState
    init {
        buildClosure?.invoke(this)
    }

    fun build() = HomeState(mapState, bottomSheetAddressState, poiState, itiPoiDialogState, bottomSheetState)

}
