/*
 * Handles address-search actions. A search result on Home, or a home/work pick, becomes an
 * AddressSearchedOnHome dispatch with a zoom level. ShowSearchAddressView opens SearchActivity for
 * a result. Every action, handled or not, still goes to the next middleware.
 */
package com.telsavel.android.viamichelinmobile.middleware

import android.app.Application
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle

import com.garvetor.android.reduxrouter.Action
import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.action.address.AddressSearchedOnHome
import com.telsavel.android.viamichelinmobile.action.search.AddressSearchResult
import com.telsavel.android.viamichelinmobile.action.search.HomeWorkOnHome
import com.telsavel.android.viamichelinmobile.action.search.SearchAddressContext
import com.telsavel.android.viamichelinmobile.action.search.ShowSearchAddressView
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.MAP_ADDRESS_ZOOM_LEVEL
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.search.SearchActivity

import me.tatarka.redux.middleware.Middleware

class AddressSearchMiddleware(val appStore: AppStore, val application: Application) : Middleware<Action, Action> {

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        when (action) {
            is AddressSearchResult -> {
                val currentState = appStore.state

                // Search results only move the map when the route starts with Home; elsewhere they
                // pass through untouched.
                if (ReduxUtils.firstComponentIs(currentState.navigationState.route, RouteComponent.Home)) {
                    showAddressOnHome(action.mtpLocation)
                }
            }

            is ShowSearchAddressView -> {

                if (action.searchAddressContext is SearchAddressContext.AddStep) {
                    // no search screen for a new step once 8 steps are set
                    val itinerarySearchState = appStore.state.itinerarySearchState!!
                    if (itinerarySearchState.steps.size >= 8) {
                        // Returns early so no screen opens; the action still reaches the next
                        // middleware.
                        return next.next(action)
                    }
                }

                val intent = Intent(action.activity, SearchActivity::class.java)
                intent.data = Uri.parse("vmm://SEARCH")

                val bundle = Bundle()
                bundle.putBoolean("CURRENT_LOCATION_VISIBLE", action.showCurrentPosition)

                // Voice recognition is requested only in the home microphone context.
                bundle.putBoolean("LAUNCH_VOICE_RECO", action.searchAddressContext is SearchAddressContext.MicOnHome)

                val location = action.location
                if (location != null) {
                    bundle.putParcelable("LOCATION", location)
                }

                // The map centre is wrapped in a Location whose provider string is this class's
                // qualified name.
                bundle.putParcelable("MAP_CENTER_LOCATION", Location(AddressSearchMiddleware::class.qualifiedName).apply {
                    latitude = action.mapCenter.latitude
                    longitude = action.mapCenter.longitude
                })
                intent.putExtras(bundle)

                // The result comes back to the calling activity's onActivityResult with request
                // code 15.
                action.activity.startActivityForResult(
                    intent,
                    15
                )
            }

            is HomeWorkOnHome -> showAddressOnHome(action.mtpLocation)
        }

        return next.next(action)
    }

    private fun showAddressOnHome(location: GeocodedLocation) {
        // A zoom of 0 is treated as unset: zoomLevel 14 gives 14.0, and zoomLevel 0 gives
        // MAP_ADDRESS_ZOOM_LEVEL.
        val zoom: Double =
                location.zoomLevel.toDouble().takeIf { it != 0.0 } ?: MAP_ADDRESS_ZOOM_LEVEL


        // This dispatch runs the new action through the store before the current action goes on
        // down the chain.
        appStore.dispatch(AddressSearchedOnHome(application, location, zoom))

    }
}
