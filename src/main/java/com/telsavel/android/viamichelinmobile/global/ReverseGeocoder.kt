/*
 * Wraps one reverse-geocoding request in reactive types. Each subscription builds a request from
 * the location's latitude and longitude as strings, attaches a listener that bridges the callback
 * to an emitter, and executes it with the given context. There are two variants, an RxJava 1
 * Observable and an RxJava 3 Single, and each has its own listener overload for its emitter type.
 * Both keep only the first geocoded location. They fail with a RuntimeException when the content
 * or the list is null or empty. Request errors arrive as GeocodingException.
 */
package com.telsavel.android.viamichelinmobile.global

import android.content.Context
import android.location.Location

import com.garvetor.nf.MTPBodyError
import com.garvetor.nf.MTPResponseListener
import com.garvetor.search.business.GeocodedLocation
import com.garvetor.search.business.GeocodingResponse
import com.garvetor.search.listener.GeocodingResponseListener
import com.garvetor.search.request.MTPReverseGeocodingBuilder

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter

import rx.Emitter
import rx.Observable

class ReverseGeocoder {

    /**
     * Create Observable to reverse geocode a location
     * @param ctx Context
     * @param latLng Location
     * @return Observable of GeocodedLocation or Exception if an error occur
     */
    fun createReverseGeocoderObs(ctx: Context, latLng: Location): Observable<GeocodedLocation> {
        // The request is built and executed inside create, so every subscriber starts a new
        // request; BUFFER holds emissions if downstream is slower.
        return Observable.create<GeocodingResponse>(
                {
                    // The listener must be set before execute so the callback reaches this
                    // subscription's emitter.
                    val mtpRequest = MTPReverseGeocodingBuilder()
                            .setLatitude(latLng.latitude.toString())
                            .setLongitude(latLng.longitude.toString())
                            .setTag("geocoding")
                            .setListener(createGeoReverseListener(it))
                            .buildRequest()

                    mtpRequest.execute(ctx)
                }, Emitter.BackpressureMode.BUFFER)
                .map {
                    // Only index 0 is used: with three results, two are dropped. The exception
                    // thrown here reaches the subscriber as onError.
                    if (it.geocodingContent?.geocodedLocations != null && it.geocodingContent.geocodedLocations.isNotEmpty()) {
                        it.geocodingContent.geocodedLocations[0]
                    }
                    else {
                        throw RuntimeException("geocoding return null response")
                    }
                }

    }

    /**
     * For RxJava 1, success emits one value and then completes, so the Observable emits at most
     * once per request; body errors are wrapped in GeocodingException.
     */
    private fun createGeoReverseListener(subscriber: Emitter<GeocodingResponse>): MTPResponseListener<*> {
        return object : GeocodingResponseListener() {
            override fun onSuccess(geocodingResponse: GeocodingResponse) {
                subscriber.onNext(geocodingResponse)
                subscriber.onCompleted()
            }

            override fun onError(mtpBodyError: MTPBodyError) {
                subscriber.onError(GeocodingException(mtpBodyError))
            }
        }
    }

    /**
     * This is the same flow on RxJava 3. The explicit SingleEmitter type on the lambda picks the
     * second createGeoReverseListener overload.
     */
    fun createReverseGeocoderSingle(ctx: Context, latLng: Location): Single<GeocodedLocation> {
        return Single.create { subscriber: SingleEmitter<GeocodingResponse> ->
            MTPReverseGeocodingBuilder()
                    .setLatitude(latLng.latitude.toString())
                    .setLongitude(latLng.longitude.toString())
                    .setTag("geocoding")
                    .setListener(createGeoReverseListener(subscriber))
                    .buildRequest()
                    .execute(ctx)
        }.map{
            if (it.geocodingContent?.geocodedLocations != null && it.geocodingContent.geocodedLocations.isNotEmpty()) {
                it.geocodingContent.geocodedLocations[0]
            }
            else {
                throw RuntimeException("geocoding return null response")
            }
        }
    }

    /**
     * A Single takes exactly one terminal signal, so onSuccess both delivers the response and ends
     * the stream.
     */
    private fun createGeoReverseListener(subscriber: SingleEmitter<GeocodingResponse>): MTPResponseListener<*> {
        return object : GeocodingResponseListener() {
            override fun onSuccess(geocodingResponse: GeocodingResponse) {
                subscriber.onSuccess(geocodingResponse)
            }

            override fun onError(mtpBodyError: MTPBodyError) {
                subscriber.onError(GeocodingException(mtpBodyError))
            }
        }
    }
}
