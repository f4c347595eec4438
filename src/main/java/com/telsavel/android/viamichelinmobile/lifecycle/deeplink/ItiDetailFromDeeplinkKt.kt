/*
 * Turns an itinerary deep-link uri into store actions. Each converted ItineraryOptionsWithSteps
 * first resets the app to the Home route and clears the home state and visited routes. When a step
 * uses the current position, the options are stored and a location settings check is dispatched.
 * Otherwise itineraries are requested at once. Conversion errors show a toast with the error
 * message and are logged and reported.
 */
@file:JvmName("ItiDetailFromDeeplinkKt")

package com.telsavel.android.viamichelinmobile.lifecycle.deeplink

import android.net.Uri

import androidx.activity.ComponentActivity

import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.garvetor.search.enums.GeocodedLocationType
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.action.ResetHomeState
import com.telsavel.android.viamichelinmobile.action.ResetRouteVisited
import com.telsavel.android.viamichelinmobile.action.itinerary.result.SetTravelRequestOptions
import com.telsavel.android.viamichelinmobile.action.itinerary.search.AskItineraries
import com.telsavel.android.viamichelinmobile.action.location.settings.CheckLocationSettings
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.ItineraryOptionsAndStepsUriConverterNG
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.state.AskItineraryContext
import com.telsavel.android.viamichelinmobile.state.CheckLocationContext
import com.telsavel.android.viamichelinmobile.ui.utils.MToast

import rx.Observer
import rx.Subscription

/**
 * The returned Subscription belongs to the caller, who can unsubscribe it to stop a conversion
 * that has not finished.
 */
fun launchItiDetailRoute(
    uri: Uri,
    activity: ComponentActivity,
    store: AppStore
): Subscription {
    return ItineraryOptionsAndStepsUriConverterNG().convertUriToItineraryOptionsWithSteps(
        activity,
        uri,
        store
    )
        .subscribe(object : Observer<ItineraryOptionsWithSteps> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
                MToast.showStandardToast(activity, e.message, 0)
                logErrorAndReportToCrashlytics(
                    "launchItiDetailRoute",
                    "Error to convert Uri to TravelRequestOption",
                    e
                )
            }

            override fun onNext(itineraryOptionsWithSteps: ItineraryOptionsWithSteps) {
                // The three reset dispatches precede the itinerary actions, so those actions run
                // against the Home route and freshly reset state.
                store.dispatch(SetRouteAction(Route(RouteComponent.Home), false))
                store.dispatch(ResetHomeState())
                store.dispatch(ResetRouteVisited())
                // With a current-position step, itineraries are not requested here; only the
                // options and a location settings check tagged with the deep-link context are
                // dispatched.
                if (hasCurrentLocation(itineraryOptionsWithSteps)) {
                    store.dispatch(SetTravelRequestOptions(itineraryOptionsWithSteps))
                    store.dispatch(
                        CheckLocationSettings(
                            activity,
                            CheckLocationContext.ItiSummaryDeepLink
                        )
                    )
                } else {
                    store.dispatch(
                        AskItineraries(
                            itineraryOptionsWithSteps,
                            AskItineraryContext.ItiSummaryDeepLink
                        )
                    )
                }
            }

        })
}

/**
 * Returns true at the first step whose location type is the current position; an empty step list
 * gives false.
 */
private fun hasCurrentLocation(itineraryOptionsWithSteps: ItineraryOptionsWithSteps): Boolean {
    itineraryOptionsWithSteps.steps.forEach {
        if (it.locationType == GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION) {
            return true
        }
    }
    return false
}
