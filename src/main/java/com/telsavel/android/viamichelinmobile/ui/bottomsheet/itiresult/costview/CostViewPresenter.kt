package com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult.costview

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.addObserverSafely
import com.telsavel.android.viamichelinmobile.state.BottomSheetItineraryState

/**
 * Shows the cost page on the owner's ON_START and hides it on ON_STOP.
 */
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
            // selectedIndex goes through serverIndexes to pick a costUrl entry. For example, if
            // serverIndexes gives 2 for selectedIndex 1, entry 2 is loaded. A null serverIndexes
            // result falls back to entry 0.
            val costUrl = if (!bottomSheetItineraryState?.costUrl.isNullOrEmpty() ) {
                bottomSheetItineraryState?.costUrl?.get(
                    bottomSheetItineraryState.serverIndexes?.get(
                        bottomSheetItineraryState.selectedIndex
                    ) ?: 0
                )
            } else null

            // On hide the URL is still passed, but the view ignores it.
            costViewViewInt.showCostView(show, costUrl)

    }
}
