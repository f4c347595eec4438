/*
 * Ties the cost page to the owner's lifecycle. It registers itself in init, shows the page on each
 * start and hides it on each stop. At every event it reads the itinerary state from the app view
 * model's store, so the current tab selection is used.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult.costview

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.addObserverSafely
import com.telsavel.android.viamichelinmobile.state.BottomSheetItineraryState

class CostViewPresenter(val appViewModel: AppViewModel, lifecycleOwner: LifecycleOwner, costViewViewInt: CostViewViewInt) : LifecycleObserver {
    private val costViewViewInt = costViewViewInt

    init {
        lifecycleOwner.lifecycle.addObserverSafely(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun renderStateToUI() {
        showCostView(true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        showCostView(false)
    }

    private fun showCostView(show: Boolean) {
            val bottomSheetItineraryState: BottomSheetItineraryState? =
                appViewModel.store.state.itineraryResultState?.bottomSheetItineraryState
            // costUrl holds one entry a tab, in tab order (each already names its tab's server
            // index), so the selected tab's own entry is loaded.
            val costUrl = if (!bottomSheetItineraryState?.costUrl.isNullOrEmpty() ) {
                bottomSheetItineraryState?.costUrl?.get(bottomSheetItineraryState.selectedIndex)
            } else null

            costViewViewInt.showCostView(show, costUrl)

    }
}
