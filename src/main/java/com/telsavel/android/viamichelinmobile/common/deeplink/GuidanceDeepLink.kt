/*
 * Handles the GUIDANCE deep link by binding to the guidance service through a connector and, once
 * bound, resuming navigation on the map activity. doAction sets up the traffic alert resources and
 * builds a connector with a notifier that ignores every event. It registers a bind observer before
 * it starts binding, so the observer is in place for the callback. The observer reads a snapshot
 * and an itinerary index from the launch bundle and picks an itinerary. It plays the
 * starting-route message when a sound facade exists, then passes the itinerary and snapshot to the
 * activity. onPause unbinds the same connector.
 */
package com.telsavel.android.viamichelinmobile.common.deeplink

import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import com.garvetor.android.navigation.core.business.ItineraryBusiness
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption
import com.garvetor.android.navigation.core.service.GuidanceNotifier
import com.garvetor.android.navigation.core.service.recalcul.RecalculationHandler
import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.activities.MapActivity
import com.telsavel.android.viamichelinmobile.common.vocal.GuidanceStartingRouteMessage
import com.telsavel.android.viamichelinmobile.guidance.fragments.GuidanceServiceBindObserver
import com.telsavel.android.viamichelinmobile.guidance.fragments.GuidanceServiceConnectorAdvanced
import com.telsavel.android.viamichelinmobile.state.toNG
import com.telsavel.android.viamichelinmobile.ui.common.alert.TrafficAlertStorage

import timber.log.Timber

class GuidanceDeepLink : DeepLinkingLifeCycle<MapActivity>(ACTION) {

    /**
     * Assigned in doAction and unbound in onPause; while it is still null, the safe call in
     * onPause does nothing.
     */
    private var connector: GuidanceServiceConnectorAdvanced? = null

    companion object {
        /**
         * Passed to the base constructor as the action this handler answers to.
         */
        const val ACTION = "GUIDANCE"

        /**
         * Bundle keys read in the bind callback: a parcelable GuidanceSnapshot and an int
         * itinerary index, which defaults to 0 when absent.
         */
        const val SNAPSHOT = "SNAPSHOT"
        const val SELECTED_INDEX = "SELECTED_INDEX"
    }

    override fun doAction(activity: MapActivity, uri: Uri, bundle: Bundle?) {
        // the traffic events' pictures and wordings, without which no traffic alert is shown
        TrafficAlertStorage.initializeIfNeeded(activity.applicationContext)
        // All three callbacks are empty, so recompute, start and stop events have no effect
        // through this connector.
        val notifier = object : GuidanceNotifier {
            override fun onGuidanceRecompute(location: Location?, option: TravelRequestOption<*>?, cause: RecalculationHandler.Cause?) {
            }

            override fun onGuidanceStart(option: TravelRequestOption<*>?) {
            }

            override fun onGuidanceStop(option: TravelRequestOption<*>?) {
            }
        }

        connector = GuidanceServiceConnectorAdvanced(activity.applicationContext, false, notifier).apply {
            addGuidanceServiceBindObserver(object : GuidanceServiceBindObserver {
                override fun onBinded() {
                    // Nothing happens unless the suggested list exists, is non-empty and its first
                    // itinerary has at least one point.
                    if (listOfSuggestedItinerary != null && listOfSuggestedItinerary!!.size > 0 && listOfSuggestedItinerary!![0].points.size > 0) {
                        if (bundle != null) {
                            val snapshot = bundle.getParcelable<GuidanceSnapshot?>(SNAPSHOT)
                            var selectedItineraryIndex = bundle.getInt(SELECTED_INDEX, 0)

                            val itineraries = ItineraryBusiness().create(listOfSuggestedItinerary!!)
                            // Replaces an out-of-range index with the first itinerary: with 2
                            // itineraries, an index of 2 or -1 becomes 0.
                            if (selectedItineraryIndex < 0 || selectedItineraryIndex >= itineraries.size) {
                                Timber.e("SelectedItinerary out of itineraries bounds, force index to 0!")
                                selectedItineraryIndex = 0
                            }
                            val itinerary = itineraries[selectedItineraryIndex]

                            // With a null snapshot, neither the route message nor the navigation
                            // resume runs.
                            snapshot?.let { snapshot ->

                                activity.soundFacade?.let { soundFacade ->
                                    soundFacade.adjustVolumeStreamToTop()
                                    soundFacade.forceVolumeControlOnMediaChannel(this@GuidanceDeepLink.activity)
                                    // The end location cast throws if that location is not a
                                    // GeocodedLocation.
                                    GuidanceStartingRouteMessage().play(soundFacade, this@GuidanceDeepLink.activity, itinerary.summary.totalTime, currentTravelRequestOption.endLocation as GeocodedLocation, currentTravelRequestOption.vehicleType.toNG())
                                }

                                activity.resumeNavigation(itinerary, snapshot)
                            }
                        } else {
                            // Reached when the launch bundle is null: it logs, shows the generic
                            // error toast and closes the activity.
                            Timber.e("No itinerary set in GuidanceService, impossible to launch guidance!")
                            Toast.makeText(activity.applicationContext, activity.applicationContext.getString(R.string.error_message), Toast.LENGTH_LONG).show()

                            activity.finish()
                        }
                    }
                }

            })
        }

        connector?.doBindService()
    }

    override fun onPause(activity: MapActivity) {
        super.onPause(activity)

        // Releases the binding started at the end of doAction.
        connector?.doUnbindService()
    }
}
