/*
 * Keeps the map's traffic markers in step with the traffic pods of the activated alert categories
 * and with UGC traffic annotations. executeTrafficPodRequest queries pods for the visible window
 * off the main thread. Back on the main thread, it removes the old "map_traffic" markers together
 * with all UGC markers. It then redraws UGC markers from the last sticky NewCommunity bus event
 * and adds the new pod markers. UGC markers are drawn only when the traffic preference is on and
 * the rounded zoom is above 10.
 */
package com.telsavel.android.viamichelinmobile.poi;

import android.content.Context;
import android.text.TextUtils;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.GuidanceBus;
import com.garvetor.android.utils.MLog;
import com.garvetor.poi.vm.business.VMPod;
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.home.CommunityWatcherUtils;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapFacade;
import com.telsavel.android.viamichelinmobile.home.map.markers.TrafficMarkerCreator;
import com.telsavel.android.viamichelinmobile.home.map.models.CommunityAnnotation;
import com.telsavel.android.viamichelinmobile.home.map.models.PoiMarkerType;
import com.telsavel.android.viamichelinmobile.poi.business.MapAnnotationUtils;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TrafficPoiUpdater {


    public TrafficPoiUpdater() {
    }

    @DebugLog
    public void executeTrafficPodRequest(final Context context, final MapFacade map, final PodRequestWindow podRequestWindow) {
        // The cast truncates the zoom, e.g. 12.9 becomes 12, before PoiTrafficObservable rounds
        // it.
        new PoiTrafficObservable().getObservable(context, (int) map.getZoom(), podRequestWindow.topLeftPoint, podRequestWindow.bottomRightPoint)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<VMPod>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a log line is written; markers already on the map stay
                        // as they were.
                        MLog.d("", "Pod request failed");
                    }

                    @Override
                    public void onNext(final List<VMPod> vmPods) {
                        // Removal must come first. It clears the old "map_traffic" markers and all
                        // UGC markers, which updateTrafficPODs then redraws, so skipping it would
                        // leave the old markers beside the new ones.
                        hidePoiTraffic(map, "map_traffic");
                        updateTrafficPODs(context, map, vmPods);
                    }
                });
    }





    /**
     * Only adds markers and never removes existing UGC markers. A caller refreshing them must
     * clear them first, as refreshUGCPodWithLastCommunityEvent does with hideUGCTraffic.
     */
    public void displayUGCTrafficPod(final Context context, final MapFacade map, final List<CommunityAnnotation> communityAnnotations) {
        if(shouldDisplayUGC(context)) {
            updateUGC(context, map, communityAnnotations);
        }
    }

    private void refreshUGCPodWithLastCommunityEvent(Context context, MapFacade map) {
        // A sticky event is the last one posted, kept by the bus. Null means no community data has
        // arrived yet, and then nothing changes.
        BusEvent.NewCommunity lastCommunityEvent = GuidanceBus.getInstance().getStickyEvent(BusEvent.NewCommunity.class);
        if (lastCommunityEvent != null) {
            List<CommunityAnnotation> ugcAnnotations = CommunityWatcherUtils.getCommunityAnnotations(context, lastCommunityEvent.getShipment());
            // Existing UGC markers are replaced only when the event yields at least one
            // annotation; a null or empty result leaves the map untouched.
            if(ugcAnnotations != null && ugcAnnotations.size() > 0){
                hideUGCTraffic(map);
                displayUGCTrafficPod(context, map, ugcAnnotations);
            }
        }
    }

    private boolean shouldDisplayUGC(final Context context) {
        PreferencesManager preferencesManager = new PreferencesManager(context);
        // The preference is read fresh on each call, so toggling it takes effect at the next
        // display.
        return preferencesManager.isTrafficEnabled();
    }

    private void updateUGC(Context context, MapFacade map, List<CommunityAnnotation> communityAnnotations) {
        float zoomLevel = map.getZoom();
        MLog.i("PoiUpdater", "Zoom level : " + Math.round(zoomLevel));

        // Math.round rounds half up, so zoom 10.4 gives 10 and shows nothing, while 10.5 gives 11
        // and shows the markers.
        if ( communityAnnotations != null && Math.round(zoomLevel) > 10) {
            TrafficMarkerCreator trafficMarkerCreator = new TrafficMarkerCreator(context, zoomLevel);
            List<MapAnnotationMarker> visibleMarkerOptions = trafficMarkerCreator.createUGCMarkersOptionsDictionary(communityAnnotations);
            addMarkers(map, visibleMarkerOptions);
        }
    }

    private synchronized void addMarkers(MapFacade map, List<MapAnnotationMarker> markersOptions) {
        map.addMarkers(markersOptions);
    }

    @DebugLog
    private void updateTrafficPODs(final Context context,final MapFacade map, final List<VMPod> vmPodList) {

        if (vmPodList != null) {
            // A null pod list skips everything, including the UGC refresh. Otherwise UGC markers
            // are redrawn first, then the traffic markers are built at the current zoom and added
            // in one call.
            refreshUGCPodWithLastCommunityEvent(context, map);

            TrafficMarkerCreator trafficMarkerCreator = new TrafficMarkerCreator(context, map != null ? map.getZoom() : -1);
            List<MapAnnotationMarker> markerOptions = trafficMarkerCreator.createTrafficMarkersWithVMPod(vmPodList);

            addMarkers(map, markerOptions);

        }
    }

    private void hideUGCTraffic(MapFacade map) {
        List<MapAnnotationMarker> mapMarkers = map.getAllMarkers();
        List<MapAnnotationMarker> podsMarkers;
        podsMarkers = MapAnnotationUtils.getMarkerAnnotationsByType(mapMarkers, PoiMarkerType.TRAFFIC_UGC_MARKER);
        // All UGC traffic markers are removed, whatever their key type.
        map.removeAllMapAnnotations(podsMarkers);
    }

    /**
     * Removes the traffic markers with the given key type; for "map_traffic" the UGC traffic markers are removed too.
     */
    @DebugLog
    public void hidePoiTraffic(final MapFacade map, String keyType) {
        List<MapAnnotationMarker> mapMarkers = map.getAllMarkers();
        List<MapAnnotationMarker> podsMarkerToRemove = new ArrayList<>();
        List<MapAnnotationMarker> podsMarkers;
        podsMarkers = MapAnnotationUtils.getMarkerAnnotationsByType(mapMarkers, PoiMarkerType.TRAFFIC_MARKER);

        for (MapAnnotationMarker markerOptions : podsMarkers) {
            // Markers with a null or empty key type are kept.
            if(!TextUtils.isEmpty(markerOptions.getKeyType())
                    && markerOptions.getKeyType().equals(keyType)
                    && markerOptions.getPoiMarkerType() == PoiMarkerType.TRAFFIC_MARKER) {
                podsMarkerToRemove.add(markerOptions);
            }
        }

        map.removeAllMapAnnotations(podsMarkerToRemove);

        // keyType must not be null, since equals is called on it here. Only the "map_traffic" key
        // also clears UGC markers.
        if(keyType.equals("map_traffic")){
            hideUGCTraffic(map);
        }
    }
}
