/*
 * Builds area requests for points of interest and reports their results in two ways.
 * checkCommunityWatcher draws a fixed box around the user. It runs the traffic pod query from
 * PoiTrafficObservable on a computation thread and posts the pod count back to the caller's
 * Handler on the main thread. The other path turns a PodRequestWindow and the map's current zoom
 * into an MPMPoisAreaRequestBuilder through createPodRequestBuilder. The builder is then either
 * run with a listener or exposed as an Observable. All requests use the Context given at
 * construction.
 */
package com.telsavel.android.viamichelinmobile.poi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.maps.model.LatLng;
import com.garvetor.android.navigation.core.utils.LocationUtils;
import com.garvetor.android.utils.MLog;
import com.telsavel.android.libvmapiclient.business.APIGeoPoint;
import com.garvetor.poi.vm.business.VMPod;
import com.garvetor.poi.vm.mpm.common.business.MPMParams;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiGroupConf;
import com.garvetor.poi.vm.mpm.common.business.MPMPoisAreaListener;
import com.garvetor.poi.vm.mpm.common.request.MPMPoisAreaRequestBuilder;
import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.viamichelinmobile.common.dialogs.DialogFactory;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapFacade;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PoiRequestManager {

    public static final String TAG = PoiRequestManager.class.getSimpleName();

    /**
     * Context passed to every request this manager builds or runs.
     */
    Context context;
    DialogFactory dialogFactory;

    public PoiRequestManager(Context context) {
        this.context = context;
        dialogFactory = new DialogFactory();
    }

    public void checkCommunityWatcher(MTPLocation userLocation, Handler handler) {
        // The corners come from shifting the user's position through
        // LocationUtils.addDistancetoLatLng, first by offsets of -30000 and 30000 and then by the
        // mirrored offsets, so the box is symmetric around the user and ignores what the map
        // currently shows.
        LatLng newNorthWest = LocationUtils.addDistancetoLatLng(userLocation.getLatitude(), userLocation.getLongitude(),  -30000, 30000);
        LatLng southEast = LocationUtils.addDistancetoLatLng(userLocation.getLatitude(), userLocation.getLongitude(), 30000, -30000);
        final APIGeoPoint topLeftPoint = new APIGeoPoint(newNorthWest.latitude, newNorthWest.longitude);
        final APIGeoPoint bottomRightPoint = new APIGeoPoint(southEast.latitude, southEast.longitude);

        // Zoom is fixed at 14 here rather than read from a map. The query runs on the computation
        // scheduler and results are observed on the main thread, so the Handler receives its
        // messages from the main thread.
        new PoiTrafficObservable().getObservable(context, 14, topLeftPoint, bottomRightPoint)
                                  .subscribeOn(Schedulers.computation())
                                  .observeOn(AndroidSchedulers.mainThread())
                                  .subscribe(new Observer<List<VMPod>>() {
                                      @Override
                                      public void onCompleted() {

                                      }

                                      @Override
                                      public void onError(Throwable e) {
                                          MLog.d("", "Pod request failed");
                                          // Failure still sends a message, but one with no data
                                          // bundle, so the handler must treat a missing count as a
                                          // failed request rather than wait for another reply.
                                          handler.sendMessage(new Message());
                                      }

                                      @Override
                                      public void onNext(final List<VMPod> vmPods) {
                                          Bundle b = new Bundle();
                                          // The count is the only payload. An empty list yields 0,
                                          // which the handler cannot tell apart from a missing key
                                          // read with getInt's default of 0.
                                          b.putInt("MICHELIN_TRAFFIC_POI", vmPods.size());
                                          Message msg = new Message();
                                          msg.setData(b);
                                          handler.sendMessage(msg);
                                      }
                                  });
    }

    /**
     * Replaced by the reactive alternative {@link #createPoiObservable}.
     */
    @Deprecated
    public void executePodRequest(MapFacade map, List<MPMParams> params, PodRequestWindow podRequestWindow, MPMPoisAreaListener poiAreaListener) {
        // Results reach poiAreaListener rather than a return value; the request is built and
        // executed in one step against the stored context.
        MPMPoisAreaRequestBuilder mpmPoisAreaRequestBuilder = createPodRequestBuilder(map, params, podRequestWindow);
        mpmPoisAreaRequestBuilder.setPodListener(poiAreaListener)
                                 .buildRequest()
                                 .execute(context);
    }

    private MPMPoisAreaRequestBuilder createPodRequestBuilder(MapFacade map, List<MPMParams> params, PodRequestWindow podRequestWindow) {
        // Copies the window's corner coordinates into new APIGeoPoint objects for the request.
        final APIGeoPoint topLeftCorner = new APIGeoPoint(podRequestWindow.topLeftPoint.getLatitude(), podRequestWindow.topLeftPoint.getLongitude());
        final APIGeoPoint bottomRightCorner = new APIGeoPoint(podRequestWindow.bottomRightPoint.getLatitude(), podRequestWindow.bottomRightPoint.getLongitude());
        // The float zoom is rounded to the nearest integer and sent as text, e.g. 12.6 becomes
        // "13" and 12.4 becomes "12".
        float zoomLevel = map.getZoom();
        return new MPMPoisAreaRequestBuilder()
                .setPoiGroupConfig(MPMPoiGroupConf.VM_ENV)
                .setTopLeftCorner(topLeftCorner)
                .setBottomRightCorner(bottomRightCorner)
                .setZoomLevel("" + Math.round(zoomLevel))
                .setParams(params);
    }

    public Observable<List<MPMPoiArea>> createPoiObservable(MapFacade map, List<MPMParams> params, PodRequestWindow podRequestWindow) {
        MPMPoisAreaRequestBuilder poiAreaRequestBuilder = createPodRequestBuilder(map, params, podRequestWindow);

        // Only subscribeOn is applied, so subscribers receive areas on a computation thread and
        // must switch to the main thread themselves before touching the map.
        return poiAreaRequestBuilder.createObservable(context).subscribeOn(Schedulers.computation());
    }

}
