/*
 * Base listener that owns a GoogleLocationControllerNG and turns its location updates into
 * InjectUserLocation dispatches on the store. start hooks this object up to the controller at most
 * once while running, and stop halts it. getLastLocation reads the controller's cached value
 * without waiting.
 */
package com.telsavel.android.viamichelinmobile.middleware.map.location

import android.content.Context
import android.location.Location
import android.util.Log

import com.telsavel.android.viamichelinmobile.action.InjectUserLocation
import com.telsavel.android.viamichelinmobile.global.AppStore

private const val TAG = "UserLocationInjector"

/**
 * Listens to Google location updates and dispatches them to the store as [InjectUserLocation].
 */

abstract class  UserLocationInjector(private val applicationContext: Context,val appStore: AppStore) : GoogleLocationControllerNG.GoogleLocationListener {

    private var started: Boolean = false
    var googleLocationControllerNG = GoogleLocationControllerNG();

    fun getLastLocation(): Location? {
        return googleLocationControllerNG.lastLocation
    }

    fun start() {

        if (!started) {
            Log.d(TAG, "started")
            // started takes the controller's result, so a start that returns false can be retried.
            started = googleLocationControllerNG.start(applicationContext, this)
        }


    }

    fun stop() {

        Log.d(TAG, "stoped")
        // Reset first, so a later start always restarts the controller.
        started = false
        googleLocationControllerNG.stop()
    }

    fun injectLocation(location: Location) {
        Log.d(TAG, "Location $location")
        appStore.dispatch(InjectUserLocation(location))
    }

}
