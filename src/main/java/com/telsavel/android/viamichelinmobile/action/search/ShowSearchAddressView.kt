/*
 * An action bundling an Activity, a SearchAddressContext, a flag, an optional GeocodedLocation and
 * a LatLngMtp map center.
 */
package com.telsavel.android.viamichelinmobile.action.search

import android.app.Activity
import com.garvetor.android.reduxrouter.Action
import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.model.LatLngMtp

/**
 * Only location has a default (null), so callers may omit it; every other argument is required.
 */
class ShowSearchAddressView(val activity: Activity, val searchAddressContext: SearchAddressContext,
                            val showCurrentPosition: Boolean, val location: GeocodedLocation? = null,
                            val mapCenter:LatLngMtp):Action
