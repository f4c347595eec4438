/*
 * Binds two progress flags from the app state to an ItineraryDialogView for as long as the
 * lifecycle owner lives. Each flag is mapped out of the state LiveData and passed through
 * distinctUntilChanged, so the view is only called when the flag flips. Cancelling the
 * route-calculation dialog dispatches a cancel action, while the current-location dialog gets an
 * empty cancel callback. The presenter registers itself as a lifecycle observer and unregisters on
 * destroy.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesForStepsCanceled
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.addObserverSafely

class ItineraryDialogPresenter(
        private val appViewModel: AppViewModel,
        private val lifecycleOwner: LifecycleOwner,
        val activity: FragmentActivity): LifecycleObserver {

    private var itineraryDialogView: ItineraryDialogView = ItineraryDialogView(activity)

    init {
        lifecycleOwner.lifecycle.addObserverSafely(this)
        renderUI()
    }

    private fun renderUI() {
        // Both observers are bound to lifecycleOwner, so LiveData stops delivering once the owner
        // is destroyed.
        appViewModel.state.map { it.itineraryProgressDialogShown }.distinctUntilChanged().observe(lifecycleOwner, Observer { show ->
                itineraryDialogView.showCalculationInProgress(show) {
                    appViewModel.store.dispatch(ItinerariesForStepsCanceled())
                }
        })

        appViewModel.state.map { it.currentLocationProgressDialogShown }.distinctUntilChanged().observe(lifecycleOwner, Observer { show ->
            itineraryDialogView.showCurrentLocationInProgress(show) {
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun removeLifeCycleObserver() {
        lifecycleOwner.lifecycle.removeObserver(this)
    }
}
