/*
 * Concrete injector whose listener callback hands each location from the controller straight to
 * injectLocation, so every update becomes an InjectUserLocation action.
 */
package com.telsavel.android.viamichelinmobile.middleware.map.location

import android.content.Context
import android.location.Location

import com.telsavel.android.viamichelinmobile.global.AppStore

class RealUserLocationInjector(appContext: Context, appStore: AppStore) : UserLocationInjector(appContext, appStore) {

    /**
     * Injects the location coming from [GoogleLocationControllerNG]
     */
    override fun onLocationChanged(location: Location) {
        injectLocation(location)
    }
}
