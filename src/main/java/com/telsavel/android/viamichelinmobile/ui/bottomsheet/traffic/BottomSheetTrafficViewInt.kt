package com.telsavel.android.viamichelinmobile.ui.bottomsheet.traffic

import com.telsavel.android.viamichelinmobile.model.TrafficPoi

/**
 * Exposes public api to communicate with Fragment/Context
 */
interface BottomSheetTrafficViewInt {
    /**
     * The implementation's other calls use the view this inflates, so call it first.
     */
    fun show()
    fun hide()
    fun displayTrafficBottomSheet(details: TrafficPoi)
    fun displayError(error: String)
}
