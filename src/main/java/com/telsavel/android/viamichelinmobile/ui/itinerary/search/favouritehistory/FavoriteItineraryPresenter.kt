/*
 * Bridges AppViewModel state to a FavoriteItineraryViewInt. Its constructor registers it as a
 * lifecycle observer and attaches two LiveData observers bound to the owner. One observer reacts
 * to the unconnected state and the other to the connected itinerary list. It removes itself from
 * the lifecycle on ON_DESTROY.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.addObserverSafely
import com.telsavel.android.viamichelinmobile.global.filter

class FavoriteItineraryPresenter(val appViewModel: AppViewModel, private val lifecycleOwner: LifecycleOwner, val view: FavoriteItineraryViewInt) : LifecycleObserver {

    init {
        lifecycleOwner.lifecycle.addObserverSafely(this)
        renderStateToUi()
    }

    private fun renderStateToUi() {
        // distinctUntilChanged compares whole favourite-state objects, so showUnknownUser runs
        // again only when that state differs.
        appViewModel.state.map { it.itinerarySearchState?.itinerarySearchFavouriteState }.filter { it != null && it.unConnectedViewDisplayed }.distinctUntilChanged().observe(lifecycleOwner) { state ->
            view.showUnknownUser()
        }
        appViewModel.state.map { it.itinerarySearchState?.itinerarySearchFavouriteState }.filter { it != null && !it.unConnectedViewDisplayed }.map { it?.itineraries }.distinctUntilChanged().observe(lifecycleOwner) { state ->
            if (state == null) {
                view.showFavoriteErrorView(true)
            } else {
                view.showItineraries(state)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun removeLifeCycleObserver() {
        lifecycleOwner.lifecycle.removeObserver(this)
    }

}
