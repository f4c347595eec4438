/*
 * Sends the user to the main screen's itinerary summary through a deep link, and draws a computed
 * set of itineraries on a map activity's MapFrag. Drawing first replaces the fragment's
 * itinerariesInfos. It then adds every itinerary marker except the departure straight away, moves
 * the focused itinerary to the front of a copied list, and adds the polylines 50 ms later through
 * a Handler. The delayed step reads the fragment again and skips drawing if its itinerariesInfos
 * has been cleared in the meantime, for example by a later call with null.
 */
package com.telsavel.android.viamichelinmobile.home.map;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.garvetor.android.navigation.core.domain.graph.Itinerary;
import com.garvetor.android.utils.MLog;
import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.viamichelinmobile.MainActivity;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.ItineraryUtilsNG;
import com.telsavel.android.viamichelinmobile.home.MapFrag;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapFacadeNG;
import com.telsavel.android.viamichelinmobile.lifecycle.deeplink.ItiSummaryDeepLinkNG;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;
import com.telsavel.android.viamichelinmobile.ui.common.activity.LifeCycleActivity;
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.LifeCycle;
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MapAnnotationMarkerNG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItineraryWindowLifeCycle extends LifeCycle<LifeCycleActivity> {

    /**
     * Hands the route from the device's last known position (the current position, once known,
     * when there is none) to the destination to the main version's itinerary result, through its
     * itinerary summary link.
     */
    public void launchItiRequest(FragmentActivity activity, GeocodedLocation destination, boolean showLoading) {
        Location here = LocationUtils.getClassicLastKnowLocation(activity);
        // Coordinates are written longitude first: a fix at lon 2.35, lat 48.85 gives
        // "2.35:48.85".
        String departure = here != null ? here.getLongitude() + ":" + here.getLatitude() : "x";
        Uri link = Uri.parse("vmm://" + ItiSummaryDeepLinkNG.ITISUMMARY + "/" + departure + ","
                + destination.getLongitude() + ":" + destination.getLatitude());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, link, activity, MainActivity.class));
    }

    /**
     * Itineraries display methods
     */

    public void clearItinerariesAndDisplayItineraries(MapActivity mapActivity, final ItinerariesInfos newItinerariesInfos) {
        MapFrag mapFrag = mapActivity.getMapFrag();
        if(mapFrag == null) {
            return;
        }

        // Clear itinerariesInfos
        mapFrag.itinerariesInfos = null;

        if(newItinerariesInfos == null) {
            return;
        }

        // Set current displayed itinerariesInfos
        mapFrag.itinerariesInfos = newItinerariesInfos;

        final List<Itinerary> reorderedItineraries;
        if(newItinerariesInfos.getItineraries() != null) {
            // Markers are added at once, while the polylines follow after the delay below.
            List<MapAnnotationMarkerNG> annotationsNG = ItineraryUtilsNG.INSTANCE.createItineraryMarkersExceptDeparture(newItinerariesInfos);
            displayMarkers(mapActivity, annotationsNG);

            reorderedItineraries = reOrderItinerariesCollections(newItinerariesInfos);

            // A Handler built without a Looper binds to the calling thread's Looper, so this
            // method must run on a thread that has one, such as the main thread.
            Handler handler = new Handler();
            // The 50 ms delay means displayItineraries runs after this method returns; it re-reads
            // the MapFrag rather than using the one captured here.
            handler.postDelayed(
                    () -> displayItineraries(mapActivity, reorderedItineraries),
                    50L
            );
        }
    }

    private void displayMarkers(MapActivity mapActivity, List<MapAnnotationMarkerNG> markers) {
        // Any exception while adding markers is only logged, so a marker failure does not stop the
        // polylines from being scheduled.
        try {
            MapFrag mapFrag = mapActivity.getMapFrag();
            if(mapFrag != null && mapFrag.mapNG != null){
                mapFrag.mapNG.addMarkers(markers);
            }
        } catch (Exception e) {
            MLog.i("mapFrag", "display markers crash");
        }
    }

    /**
     * Works on a copy, so the list held by itinerariesInfos keeps its order. Example: [A, B, C]
     * with focused index 2 becomes [C, B, A]. The focused index must lie within the list, or
     * Collections.swap throws.
     */
    private List<Itinerary> reOrderItinerariesCollections(ItinerariesInfos itinerariesInfos) {
        List<Itinerary> reorderedItineraries;
        List<Itinerary> itineraries = itinerariesInfos.getItineraries();
        reorderedItineraries = new ArrayList<>(itineraries);
        Collections.swap(reorderedItineraries, itinerariesInfos.getFocusedItineraryIdx(), 0);
        return reorderedItineraries;
    }

    private void displayItineraries(MapActivity mapActivity, List<Itinerary> reorderedItineraries) {
        MapFrag mapFrag = mapActivity.getMapFrag();
        MapFacadeNG mapNG = mapFrag != null ? mapFrag.mapNG : null;

        // Gives up if the fragment is gone or its itineraries were cleared during the delay.
        if((mapFrag != null ? mapFrag.itinerariesInfos : null) == null) {
            return;
        }
        if (mapNG != null && reorderedItineraries != null) {
            try {
                // The focused itinerary is first in the list passed here.
                mapNG.addOrReplacePolyline(reorderedItineraries);
            } catch (Exception e) {
                MLog.i("mapFrag", e.getMessage());
            }
        }
    }
    
}
