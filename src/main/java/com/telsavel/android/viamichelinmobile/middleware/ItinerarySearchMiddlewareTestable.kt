/*
 * Subclasses ItinerarySearchMiddleware so that the last itinerary timestamp the parent reads comes
 * from a mutable constructor field, which callers can set and change directly.
 */
package com.telsavel.android.viamichelinmobile.middleware

import android.app.Application

import com.telsavel.android.viamichelinmobile.common.fueldata.FuelDataReferential
import com.telsavel.android.viamichelinmobile.global.AppStore

class ItinerarySearchMiddlewareTestable(
    val appstore: AppStore,
    val app: Application,
    val fDataReferential: FuelDataReferential?,
    var lastItiTimeStamp: Long
) : ItinerarySearchMiddleware(appstore, app, fDataReferential) {
    /**
     * A getter with no backing field re-reads lastItiTimeStamp on each access, so later
     * assignments take effect immediately.
     */
    override val lastItineraryTimestampMillis get() = lastItiTimeStamp
}
