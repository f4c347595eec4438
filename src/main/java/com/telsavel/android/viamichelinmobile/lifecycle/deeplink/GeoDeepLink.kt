/*
 * Handles geo-scheme links. It waits until the home fragment is resumed, then turns the link into
 * a store action. That action is either a coordinate search built from numbers in the uri or, when
 * none are found, the result of geocoding the q= text. The chain subscribes on the computation
 * scheduler and dispatches on the main thread. It is kept in a CompositeSubscription that onPause
 * clears, which drops any pending wait or geocode.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.deeplink

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.garvetor.search.business.GeocodedLocation
import com.garvetor.nf.MTPBodyError
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.action.address.AddressSearchedOnHome
import com.telsavel.android.viamichelinmobile.action.address.SearchAddressFromGeoIntent
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.MAP_ADDRESS_ZOOM_LEVEL
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.search.business.geocoding.AddressGeocoder
import com.telsavel.android.viamichelinmobile.search.business.geocoding.OnGeocodingListener
import com.telsavel.android.viamichelinmobile.ui.OnResumeListener
import com.telsavel.android.viamichelinmobile.ui.home.HomeFragment

import java.net.URLDecoder

import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class GeoDeepLink(val store: AppStore) : DeepLinkingLifeCycleNG("geo") {

    /**
     * Holds the chains started by doAction so that onPause can unsubscribe them; clear() leaves
     * the composite usable for later links.
     */
    private var subscription: CompositeSubscription = CompositeSubscription()

    override fun doAction(activity: MainActivity, uri: Uri, bundle: Bundle?) {
        // The first flatMap waits for the home fragment; the second uses parsed coordinates and
        // falls back to geocoding only when extractLatLngPossible returns null.
        val deepLinkSubscription =
            Observable.just(uri).flatMap { onResumeFragmentObservable(activity, uri) }
                .flatMap {
                    searchAddressFromGeoIntent(activity, uri)?.let {
                        Observable.just(it)
                    } ?: kotlin.run {
                        geocode(activity.applicationContext, uri)
                    }
                }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Errors reach the empty error handler, so a failed lookup dispatches nothing.
                    store.dispatch(it)
                }, {

                }, {
                    // "Completed"
                })
                .apply { subscription.add(this) }
    }

    override fun onPause(activity: MainActivity?) {
        super.onPause(activity)
        subscription.clear()
    }

    /**
     * Returns null when the uri holds no coordinates, which sends the caller to geocode.
     */
    fun searchAddressFromGeoIntent(activity: MainActivity, uri: Uri): SearchAddressFromGeoIntent? {
        val coordsMap = extractLatLngPossible(uri)
        val zoomLevel = parseZoomLevel(uri)
        coordsMap?.let {
            return SearchAddressFromGeoIntent(activity, it, zoomLevel)
        } ?: kotlin.run {
            return null
        }
    }

    private fun geocode(ctx: Context, uri: Uri): Observable<AddressSearchedOnHome> {
        return Observable.create({ emitter ->
            val callback = object : OnGeocodingListener {
                override fun onGeocodingError(error: MTPBodyError?) {
                    emitter.onError(Exception(error.toString()))
                    emitter.onCompleted()
                }

                override fun onMultipleGeocodesFound(locations: MutableList<GeocodedLocation>) {
                    emitter.onNext(AddressSearchedOnHome(ctx, locations.first(), MAP_ADDRESS_ZOOM_LEVEL))
                    emitter.onCompleted()
                }

                override fun onSingleGeocodeFound(location: GeocodedLocation) {
                    emitter.onNext(AddressSearchedOnHome(ctx, location, MAP_ADDRESS_ZOOM_LEVEL))
                    emitter.onCompleted()
                }
            }

            // Everything after the first q= is URL-decoded: geo:0,0?q=Eiffel%20Tower gives "Eiffel
            // Tower"; without q=, the whole scheme-specific part is decoded.
            val uriAddress =
                URLDecoder.decode(uri.encodedSchemeSpecificPart.substringAfter("q="), "UTF-8")

            AddressGeocoder.Builder().setListener(callback)
                .setAddress(uriAddress).build(ctx).disambiguateAddress()
        }, Emitter.BackpressureMode.BUFFER)
    }

    private fun extractLatLngPossible(uri: Uri): LatLngMtp? {
        val regexIfLatLng = Regex(".*0,0\\?q=-?\\d+\\.?\\d*,-?\\d+\\.?\\d*.*")
        val regexIfLatLngQParam2Zeros = Regex("^0,0.*")
        val regexPureLatLng = Regex("-?\\d+\\.?\\d*,-?\\d+\\.?\\d*.*")

        var arrayValues: Array<String>? = null

        // geo:48.85,2.35 takes this branch and splits "48.85,2.35" before any "?"; parts starting
        // with 0,0 are excluded so that a q= query can be read instead.
        if (uri.getSchemeSpecificPart().let { !regexIfLatLngQParam2Zeros.matches(it) } &&
            regexPureLatLng.matches(uri.getSchemeSpecificPart())
        ) {
            arrayValues = uri.getSchemeSpecificPart().substringBefore("?").split(",")
                .dropLastWhile { it.isEmpty() }.toTypedArray()
        } else if (regexIfLatLng.matches(uri.schemeSpecificPart)) {
            arrayValues = uri.schemeSpecificPart.substringAfter("q=").substringBefore("(")
                .split(",")
                .dropLastWhile { it.isEmpty() }.toTypedArray()
        }

        // A value that fails to parse stays 0.0, so geo:48.85,2.35;u=10 yields lng 0.0 because
        // "2.35;u=10" is not a number.
        arrayValues?.let { arrayNotNull ->
            var lat = 0.0
            var lng = 0.0
            try {
                lat = arrayNotNull[0].toDouble()
            } catch (e: NumberFormatException) {
            }
            try {
                lng = arrayNotNull[1].toDouble()
            } catch (e: NumberFormatException) {
            }
            return LatLngMtp(lat, lng)
        } ?: kotlin.run {
            return null
        }
    }

    private fun parseZoomLevel(uri: Uri): Double {
        // Without z=, substringAfter returns the whole string, so parsing fails and the default
        // zoom is kept; "0,0?z=14" gives 14.0, but "0,0?z=14&q=x" keeps the default.
        val pureZoomString = uri.schemeSpecificPart.substringAfter("z=")
        var result = MAP_ADDRESS_ZOOM_LEVEL
        try {
            result = pureZoomString.toDouble()
        } catch (e: NumberFormatException) {
        }
        return result
    }

    /**
     * Emits the value once the HomeFragment found by its class-name tag is resumed: at once if it
     * already is, otherwise from a one-shot resume listener that removes itself. Creation is
     * pinned to the main thread because it touches the fragment manager.
     */
    private fun <T> onResumeFragmentObservable(
        activity: MainActivity,
        uri: T
    ): Observable<T> = Observable.create<T>({ emitter ->
        val fragment: HomeFragment = activity.supportFragmentManager.findFragmentByTag(
            HomeFragment::class.java.name
        ) as HomeFragment
        if (fragment.isResumed) {
            emitter.onNext(uri)
            emitter.onCompleted()
            return@create
        }
        fragment.setOnResumeListener(object : OnResumeListener {
            override fun onResume() {
                emitter.onNext(uri)
                emitter.onCompleted()
                fragment.setOnResumeListener(null)
            }
        })
    }, Emitter.BackpressureMode.BUFFER).subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())

}
