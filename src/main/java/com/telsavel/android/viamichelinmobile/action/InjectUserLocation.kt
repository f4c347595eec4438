/*
 * Open action carrying one non-null Android Location as userLocation.
 */
package com.telsavel.android.viamichelinmobile.action

import android.location.Location
import com.garvetor.android.reduxrouter.Action

open class InjectUserLocation(val userLocation: Location):Action
