package com.telsavel.android.viamichelinmobile.middleware.map.location

import android.location.Location

import com.telsavel.android.viamichelinmobile.action.InjectUserLocation
import com.telsavel.android.viamichelinmobile.global.AppStore

import java.util.concurrent.TimeUnit

import rx.Observable

/**
 * Gives the known user location, or waits for the next [InjectUserLocation] action.
 */
class CurrentLocationResolver {

    fun getCurrentLocationObs(store: AppStore): Observable<Location> {

        val currentLocation = store.state.userLocation
        // With no known location, it waits for the first InjectUserLocation dispatched after
        // subscription. It fails with a timeout if none comes within 10 seconds.
        if (currentLocation == null) {


            // subscribe to the stream of user location updates
            // just to get the first one
            val currentLocationObs: Observable<Location> = store
                    .actionObserverMiddleware
                    .actionObservable
                    .filter { action ->
                        action is InjectUserLocation
                    }
                    .map { action ->
                        (action as InjectUserLocation)
                    }
                    .map { injectUserLocation ->
                        injectUserLocation.userLocation
                    }.first().timeout(10, TimeUnit.SECONDS);


            return currentLocationObs
        } else {
            // A known location is emitted at once and the stream completes.
            return Observable.just(currentLocation)
        }

    }

}
