/*
 * Pushes the itinerary search steps from app state to the step view. It registers as a lifecycle
 * observer and builds a LiveData of itinerarySearchState.steps that skips null states and repeated
 * values. It calls showStepLocations on each change and unregisters itself on destroy.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.addObserverSafely
import com.telsavel.android.viamichelinmobile.global.filter

class ItinerarySearchStepPresenter(private val appViewModel: AppViewModel,
                                   private val lifecycleOwner: LifecycleOwner,
                                   private val itineraryFormStepViewInt: ItinerarySearchStepViewInt) : LifecycleObserver {

    init {
        lifecycleOwner.lifecycle.addObserverSafely(this)
        renderStateToUI()
    }

    private fun renderStateToUI() {
        val updateItinerarySearchStepsData = appViewModel.state.
            filter { it?.itinerarySearchState != null }.
            map { it.itinerarySearchState!!.steps }.
            distinctUntilChanged()

        // Null step lists are dropped, so showStepLocations always receives a list; delivery
        // follows lifecycleOwner.
        updateItinerarySearchStepsData.filter { it != null }.observe(lifecycleOwner, Observer {
            itineraryFormStepViewInt.showStepLocations(it)
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun removeLifeCycleObserver() {
        lifecycleOwner.lifecycle.removeObserver(this)
    }
}
