package com.telsavel.android.viamichelinmobile.middleware.traffic

import android.content.Context

import com.telsavel.android.poi.LatLngPoi
import com.telsavel.android.poi.TrafficPoiRepository
import com.telsavel.android.poi.parser.TrafficPoi
import com.telsavel.android.viamichelinmobile.middleware.traffic.AlertCategoryFacade.Companion.CATEGORY_ACCIDENT
import com.telsavel.android.viamichelinmobile.middleware.traffic.AlertCategoryFacade.Companion.CATEGORY_BROKEN_DOWN_VEHICLE
import com.telsavel.android.viamichelinmobile.middleware.traffic.AlertCategoryFacade.Companion.CATEGORY_CLOSURE
import com.telsavel.android.viamichelinmobile.middleware.traffic.AlertCategoryFacade.Companion.CATEGORY_EVENT
import com.telsavel.android.viamichelinmobile.middleware.traffic.AlertCategoryFacade.Companion.CATEGORY_FAULTY_LIGHT
import com.telsavel.android.viamichelinmobile.middleware.traffic.AlertCategoryFacade.Companion.CATEGORY_INCIDENT
import com.telsavel.android.viamichelinmobile.middleware.traffic.AlertCategoryFacade.Companion.CATEGORY_ROADWORK
import com.telsavel.android.viamichelinmobile.middleware.traffic.AlertCategoryFacade.Companion.CATEGORY_ROAD_CONDITION
import com.telsavel.android.viamichelinmobile.middleware.traffic.AlertCategoryFacade.Companion.CATEGORY_ROAD_NARROWING
import com.telsavel.android.viamichelinmobile.middleware.traffic.AlertCategoryFacade.Companion.CATEGORY_WEATHER_INFO
import com.telsavel.android.viamichelinmobile.model.LatLngBoundsMtp
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.model.TrafficPoiNG

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

import timber.log.Timber

class PoiTrafficObservable {
    companion object {
        /**
         * Create observable responsible for retrieving POI Traffic, filter them, convert them to NG object,
         * relaunch this process every 60s for current bounds
         * emit an empty list if the request returns an error
         *
         * @param ctx Application context
         * @return Observable
         */
        fun requestSequentialTrafficPoi(ctx: Context, zoom: Double, bounds: LatLngBoundsMtp): Observable<List<TrafficPoiNG>> {
            // getActivatedCategories runs once, here, so later category changes are not seen until
            // a new observable is built. Zoom and bounds are fixed in the same way.
            val request: Observable<List<TrafficPoiNG>> = PoiTrafficObservable
                .getPoiTraffic(ctx, zoom, bounds)
                .flatMap { list -> Observable.fromIterable(list) } // use iterable to make process sequential
                .map { trafficPoi -> toNG(trafficPoi)} // convert elements
                .toList() // transform to list
                .toObservable()
                .doOnError { throwable -> Timber.d("Error when retrieve traffic POI : $throwable") }
                .onErrorReturn { emptyList() } // return empty list if error occurs
            // startWith fetches at once, then every 60 s. Because of flatMap, a response slower
            // than 60 s can overlap the next one, and lists are emitted in completion order.
            // Results are delivered on the main thread.
            return Observable.interval(60, TimeUnit.SECONDS)
                .flatMap { request } // repeat each 60s
                .startWith(request)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
        }

        @JvmStatic
        fun getPoiTraffic(context: Context,
                          zoomLevel: Double,
                          bounds: LatLngBoundsMtp): Observable<List<TrafficPoi>> {
            // The rectangle is passed as north-west then south-east. Zoom is rounded half up, so
            // 12.5 becomes 13 and 12.4 becomes 12.
            return retrieveCategoryIdsObservable(AlertCategoryFacade().getActivatedCategories(context))
                .flatMap { categories ->  TrafficPoiRepository().getTrafficPoi(
                LatLngPoi(bounds.latNorth, bounds.lonWest),
                LatLngPoi(bounds.latSouth, bounds.lonEast),
                categories, zoomLevel.toFloat().roundToInt()) }
        }

        @JvmStatic
        fun getAllObservable(zoomLevel: Int,
                             topLeftPoint: LatLngMtp,
                             bottomRightPoint: LatLngMtp): Observable<List<TrafficPoi>> {
            // No category list is passed here. Converting an Int to Double and rounding it leaves
            // it unchanged.
            return TrafficPoiRepository().getTrafficPoi(toLatLngPoi(topLeftPoint), toLatLngPoi(bottomRightPoint), zoomLevel = zoomLevel.toDouble().roundToInt())
        }

        /**
         * Rx implementation of category id list conversion
         *
         * @param activatedCategories List of activated categories
         * @return Observable
         */
        private fun retrieveCategoryIdsObservable(activatedCategories: List<AlertCategory>): Observable<List<Int>> {
            // This always emits exactly one list, so the outer flatMap fetches once. If no mapped
            // category is active, that list is empty and the request is still sent.
            return Observable.fromIterable(activatedCategories)
                .map { category -> getCategoryId(category) }
                .filter { it != -1 } // remove categories without id
                .distinct()
                .toList()
                .toObservable()
        }

        /**
         * Switch on category id and return corresponding ids
         *
         * @param category Category
         * @return int
         */
        private fun getCategoryId(category: AlertCategory): Int {
            // Each I_TE_n constant maps to n, so I_TE_12 gives 12. Categories not listed here give
            // -1 and are removed by the caller.
            return when (category.id) {
                CATEGORY_ACCIDENT -> 1
                CATEGORY_ROAD_NARROWING -> 2
                CATEGORY_ROADWORK -> 3
                CATEGORY_WEATHER_INFO -> 4
                CATEGORY_CLOSURE -> 5
                CATEGORY_INCIDENT -> 8
                CATEGORY_ROAD_CONDITION -> 9
                CATEGORY_FAULTY_LIGHT -> 10
                CATEGORY_BROKEN_DOWN_VEHICLE -> 11
                CATEGORY_EVENT -> 12
                else -> -1
            }

        }
    }
}
