/*
 * Gives access to an activity's location controller and GPS-checker lifecycle, either of which may
 * be null.
 */
package com.telsavel.android.viamichelinmobile.search

import com.telsavel.android.viamichelinmobile.common.LocationController
import com.telsavel.android.viamichelinmobile.location.GpsCheckerLifeCycle

interface LocationControllerWrapper {
    val locationController: LocationController?
    val gpsCheckerLifeCycle: GpsCheckerLifeCycle<*>?
}
