/*
 * Turns a Mapbox MapView into a stream of user interactions. It waits until getMapAsync delivers
 * the MapboxMap, then switches to the event subject of the same view, and logs each event. The
 * inner create never completes, so the stream stays open.
 */
package com.telsavel.android.viamichelinmobile.zoom;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.garvetor.android.utils.MLog;
import com.telsavel.android.viamichelinmobile.home.map.MapViewMtp;

import rx.Emitter;
import rx.Observable;

public class MapViewImpl implements MapViewInt {

    private static final String TAG = MapViewImpl.class.getCanonicalName();
    private MapView mapView;

    public MapViewImpl(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public Observable<Object> getUserInteractionObs() {
        return Observable.just(mapView)
                .compose(mapViewToMapboxMap())
                .compose(mapboxToOnUserInteraction())
                .doOnNext(o -> MLog.d(TAG, "userinteract " + o));
    }

    private Observable.Transformer<MapView, MapboxMap> mapViewToMapboxMap() {
        return observable -> observable.flatMap(view ->
                Observable.<MapboxMap>create(emitter -> view.getMapAsync(emitter::onNext), Emitter.BackpressureMode.BUFFER));
    }

    private Observable.Transformer<MapboxMap, Object> mapboxToOnUserInteraction() {
        // The map value only signals readiness. The view given to the constructor must be a
        // MapViewMtp, or this cast throws once the map is ready.
        return observable -> observable.flatMap(map -> ((MapViewMtp) mapView).getEventPublishSubject());
    }
}
