/*
 * Turns a device location into the first geocoded location of a reverse-geocoding request, exposed
 * as an RxJava Observable. The request is started inside Observable.create, so nothing is sent
 * until subscription, and each subscriber triggers its own request. A listener passes the request
 * callback on to the subscriber, and a map step then takes out the first location or fails the
 * stream.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel;

import android.content.Context;
import android.location.Location;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPResponseListener;
import com.garvetor.search.business.GeocodingContent;
import com.garvetor.search.business.GeocodingResponse;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.listener.GeocodingResponseListener;
import com.garvetor.search.request.MTPReverseGeocodingBuilder;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class ReverseGeocoding {

    public Observable<GeocodedLocation> createReverseGeocodingObs(final Context ctx, final Location latLng) {
        Observable<GeocodingResponse> reverseGeoObs = Observable.create(new Observable.OnSubscribe<GeocodingResponse>() {
            @Override
            public void call(final Subscriber<? super GeocodingResponse> subscriber) {
                MTPReverseGeocodingBuilder builder = new MTPReverseGeocodingBuilder();
                // Coordinates are sent as strings, e.g. a latitude of 48.5 becomes "48.5"; the
                // context is needed to execute the request.
                builder.setLatitude(String.valueOf(latLng.getLatitude()))
                        .setLongitude(String.valueOf(latLng.getLongitude())).setTag("geocoding")
                        .setListener(createGeoReverseListener(subscriber)).buildRequest().execute(ctx);
            }
        });

        // An exception thrown inside map reaches subscribers as onError, so a response with no
        // content or an empty location list ends the stream with an error instead of emitting
        // null.
        Observable<GeocodedLocation> mtpLocationObs = reverseGeoObs.map(new Func1<GeocodingResponse, GeocodedLocation>() {
            @Override
            public GeocodedLocation call(GeocodingResponse geocodingResponse) {
                GeocodingContent geocodingContent = geocodingResponse.getGeocodingContent();
                if (geocodingContent != null) {
                    List<GeocodedLocation> mtpLocations = geocodingContent.getLocations();
                    if (mtpLocations != null && mtpLocations.size() > 0) {
                        return mtpLocations.get(0);
                    }
                }

                throw new RuntimeException("geocoding return null response");
            }
        });

        return mtpLocationObs;
    }

    /**
     * On success the response is emitted and the stream completes; a request error is wrapped in
     * GeocodingException and sent as onError.
     */
    private static MTPResponseListener createGeoReverseListener(final Subscriber<? super GeocodingResponse> subscriber) {
        return new GeocodingResponseListener() {
            @Override
            public void onSuccess(GeocodingResponse geocodingResponse) {
                subscriber.onNext(geocodingResponse);
                subscriber.onCompleted();
            }

            @Override
            public void onError(MTPBodyError mtpBodyError) {
                subscriber.onError(new GeocodingException(mtpBodyError));
            }
        };
    }

}
