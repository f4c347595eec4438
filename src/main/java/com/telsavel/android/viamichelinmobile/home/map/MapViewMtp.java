/*
 * A Mapbox map view that republishes each touch event it receives on an Rx PublishSubject. The
 * base view handles the event first, so subscribers only observe touches and cannot change how the
 * map reacts to them. Because a PublishSubject does not replay, a subscriber sees only the touches
 * that arrive after it subscribes.
 */
package com.telsavel.android.viamichelinmobile.home.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;

import rx.subjects.PublishSubject;

public class MapViewMtp extends MapView {

    private PublishSubject<MotionEvent> eventPublishSubject;

    public MapViewMtp(Context context) {
        super(context);
        eventPublishSubject = PublishSubject.create();
    }

    public MapViewMtp(Context context, AttributeSet attrs) {
        super(context, attrs);
        eventPublishSubject = PublishSubject.create();

    }

    public MapViewMtp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        eventPublishSubject = PublishSubject.create();
    }

    public MapViewMtp(Context context, MapboxMapOptions options) {
        super(context, options);
        eventPublishSubject = PublishSubject.create();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        // Published after the base handling, and the base result is returned unchanged whatever
        // the subscribers do.
        eventPublishSubject.onNext(event);
        return result;

    }

    public PublishSubject<MotionEvent> getEventPublishSubject() {
        return eventPublishSubject;
    }
}
