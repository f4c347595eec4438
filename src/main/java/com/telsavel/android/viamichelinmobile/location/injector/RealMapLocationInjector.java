/*
 * Injects each fused provider fix into the map as soon as it arrives, with no projection or
 * filtering. It relies on the base class for start, stop and pause handling.
 */
package com.telsavel.android.viamichelinmobile.location.injector;

import android.content.Context;
import android.location.Location;

import com.telsavel.android.viamichelinmobile.home.MapFrag;

/** Inject the location of Google into the Mapbox's location component. */
class RealMapLocationInjector extends MapLocationInjector {

    RealMapLocationInjector(Context applicationContext, MapFrag mapFrag) {
        super(applicationContext, mapFrag);
    }

    @Override
    public void onLocationChanged(Location received) {
        injectLocation(received);
    }
}
