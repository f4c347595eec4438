/*
 * Reports whether Play services are usable; a null context counts as INTERNAL_ERROR, so only a
 * non-null context returning SUCCESS yields true.
 */
package com.telsavel.android.common

import android.content.Context

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

fun isGooglePlayServicesAvailable(context: Context?): Boolean {
    val googleApiAvailability = GoogleApiAvailability.getInstance()
    return (context?.let { googleApiAvailability.isGooglePlayServicesAvailable(it) }
            ?: ConnectionResult.INTERNAL_ERROR) == ConnectionResult.SUCCESS
}
