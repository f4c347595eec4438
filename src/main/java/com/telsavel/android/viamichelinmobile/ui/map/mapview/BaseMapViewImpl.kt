/*
 * Wraps a Mapbox MapView in RxJava streams that share one asynchronously obtained MapboxMap and
 * report style loading, style failure and location component activation. mapboxMapObs fetches the
 * map once and replays it. onStyleLoaded waits for a fully loaded style.
 * onLocationComponentActivated combines the two and activates the location component once.
 * Property initializers and init blocks run top to bottom, so each stream is built after the ones
 * it reads, and each init block subscribes at once so the replayed streams connect during
 * construction. onResume and onPause move still-pending style listeners on and off the view.
 */
package com.telsavel.android.viamichelinmobile.ui.map.mapview

import android.content.Context
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions
import com.mapbox.mapboxsdk.location.LocationComponentOptions
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.ui.map.event.MapUserEventTransformer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

open class BaseMapViewImpl(val mapView: MapView) {
    private val TAG = BaseMapViewImpl::class.java.simpleName

    /**
     * Holds every subscription made here and in subclasses; clear disposes them but keeps the
     * composite usable for later additions.
     */
    protected var subscriptions = CompositeDisposable()

    /**
     * Only the first subscriber triggers getMapAsync; replay(1) hands the same MapboxMap to later
     * subscribers, and the stream completes after that one item, delivered on the main thread.
     */
    protected val mapboxMapObs: Observable<MapboxMap> = Observable.just(mapView)
            .compose(mapViewToMapboxMap())
            .replay(1)
            .autoConnect()
            .observeOn(AndroidSchedulers.mainThread())

    // Kept so the style listeners can be registered again on resume and removed on pause
    private val onDidFinishLoadingStyleListeners = mutableListOf<MapView.OnDidFinishLoadingStyleListener>()
    /**
     * Cold: every subscriber runs its own getMapAsync, and each listener still waiting is kept in
     * the list.
     */
    protected val onStyleLoaded: Observable<OnStyleLoaded> = Observable.create<OnStyleLoaded> { emitter ->
        mapView.getMapAsync { mapboxMap ->
            if (mapboxMap.style?.isFullyLoaded != true) {
                // Emits once then completes; until it fires, the listener stays stored so onPause
                // and onResume can detach and reattach it. Completing or disposing removes it.
                val listener = MapView.OnDidFinishLoadingStyleListener {
                    emitter.onNext(mapboxMap.style!!.let(::OnStyleLoaded))
                    emitter.onComplete()
                }
                onDidFinishLoadingStyleListeners.add(listener)
                mapView.addOnDidFinishLoadingStyleListener(listener)
                emitter.setCancellable {
                    onDidFinishLoadingStyleListeners.remove(listener)
                    mapView.removeOnDidFinishLoadingStyleListener(listener)
                }
            } else {
                emitter.onNext(mapboxMap.style!!.let(::OnStyleLoaded))
                emitter.onComplete()
            }
        }
    }

    init {
        // Starts one style wait during construction and logs its failure; as the stream is cold,
        // this wait shares nothing with other subscribers.
        subscriptions.add(onStyleLoaded.subscribe({ }, {
            logErrorAndReportToCrashlytics(TAG, "Error onStyleLoaded", it)
        }, { }))
    }

    /**
     * Built on the cached map, so mapboxMapObs must be initialized above; replay(1) keeps the last
     * failure for late subscribers.
     */
    protected val onStyleFailed: Observable<OnStyleFailed> = mapboxMapObs
            .compose(MapUserEventTransformer.mapboxToOnStyleFailed(mapView))
            .replay(1)
            .autoConnect()

    init {
        subscriptions.add(onStyleFailed.subscribe({ }, {
            logErrorAndReportToCrashlytics(TAG, "Error onStyleFailed", it)
        }, { }))
    }

    /**
     * compose calls the transformer right here, and the transformer reads onStyleLoaded, so that
     * property must be declared earlier.
     */
    var onLocationComponentActivated: Observable<MapboxMap> = mapboxMapObs
            .compose(mapBoxToActivateLocationComponent(mapView.context))
            .replay(1)
            .autoConnect()

    init {
        subscriptions.add(onLocationComponentActivated.subscribe({ }, {
            logErrorAndReportToCrashlytics(TAG, "Error on LocationComponent activated", it)
        }, { }))
    }

    @Suppress("DEPRECATION")
    private fun mapBoxToActivateLocationComponent(ctx: Context): ObservableTransformer<MapboxMap, MapboxMap> {
        // Each style-loaded item is swapped for the upstream map stream; since onStyleLoaded is
        // cold, each subscription of this transformer waits for the style on its own.
        return ObservableTransformer { map ->
            onStyleLoaded
                    .flatMap { map }
                    // do not activate while the style is changing
                    .filter { !isStyleChanging }
                    .doOnNext { mapboxMap ->
                        // The LocationComponent is responsible for maintaining a user's location on the map.
                        val locationComponent = mapboxMap.locationComponent

                        // Activation runs once per location component; later style loads pass the
                        // map through unchanged.
                        if (!locationComponent.isLocationComponentActivated) {
                            val activationOptions = LocationComponentActivationOptions.builder(ctx, mapboxMap.style!!)
                                    .useDefaultLocationEngine(false)
                                    .build()

                            // accuracyAlpha 0.5 draws the accuracy circle at half opacity, with
                            // accuracy and compass animations on.
                            val customLocationStyle = LocationComponentOptions.builder(ctx)
                                    .foregroundDrawable(R.drawable.mapbox_mylocation_icon_default)
                                    .accuracyAnimationEnabled(true)
                                    .compassAnimationEnabled(true)
                                    .accuracyAlpha(0.5f)
                                    .trackingInitialMoveThreshold(0f)
                                    .build()

                            locationComponent.activateLocationComponent(activationOptions)
                            locationComponent.isLocationComponentEnabled = true
                            locationComponent.renderMode = RenderMode.NORMAL
                            locationComponent.applyStyle(customLocationStyle)
                            // we provide our location engine
                            mapboxMap.locationComponent.locationEngine = null
                        }
                    }
        }
    }

    /**
     * Reattaches the listeners that onPause took off; only listeners still waiting are in the
     * list, since completion or disposal removes them.
     */
    open fun onResume() {
        onDidFinishLoadingStyleListeners.forEach {
            mapView.addOnDidFinishLoadingStyleListener(it)
        }
    }

    open fun onPause() {
        onDidFinishLoadingStyleListeners.forEach {
            mapView.removeOnDidFinishLoadingStyleListener(it)
        }
    }

    open fun onDestroy() {}


    protected var isStyleChanging = false // skips location component activation while the style changes

    /**
     * Disposed in CommonMapViewImpl.onDestroy, outside the composite.
     */
    protected var mapLoadedAndDisplayTrafficSubscription: Disposable? = null

    /**
     * Turns each MapView into its MapboxMap once getMapAsync answers, then completes; no
     * cancellable is set, so a late callback after disposal is dropped by the emitter.
     */
    protected fun mapViewToMapboxMap(): ObservableTransformer<MapView, MapboxMap> {
        return ObservableTransformer { views ->
            views.flatMap {
                Observable.create<MapboxMap> { emitter ->
                    it.getMapAsync { mapboxMap ->
                        emitter.onNext(mapboxMap)
                        emitter.onComplete()
                    }
                }
            }
        }
    }
}
