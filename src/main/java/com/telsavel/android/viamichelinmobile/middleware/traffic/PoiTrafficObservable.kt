/*
 * Turns the enabled alert categories and a map viewport into traffic POI requests, and converts
 * the results for display. requestSequentialTrafficPoi builds one request chain on top of
 * getPoiTraffic and repeats it every 60 seconds, delivering results on the main thread.
 * getPoiTraffic maps the enabled AlertCategory entries to numeric ids through getCategoryId and
 * asks TrafficPoiRepository for the box. Each result is converted with toNG, which picks the map
 * icon through getTrafficIcon. getAllObservable queries the same repository without reading the
 * preferences.
 */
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
import com.telsavel.android.viamichelinmobile.middleware.traffic.AlertCategoryFacade.Companion.CATEGORY_TRAFFIC_JAM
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
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_ACCIDENT_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_BROKEDOWNCAR_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_CLOSED_ROAD_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_CLOSED_WAYIN_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_CLOSED_WAYOUT_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_DELAYED_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_FOG_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_ICE_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_JAM_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_LIGHT_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_LIMITED_HEIGHT_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_MARKET_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_OPPOSITE_DIRECTION_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_OVERHEAT
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_PARKING_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_ROADWORK_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_SHRINKING_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_SLIDING_ROAD_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_SNOW_CHAINS
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_SNOW_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_STRONG_WIND_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_WARNING_DRAWABLE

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
            // The chain is built once, so getActivatedCategories runs only now. Categories, zoom
            // and bounds stay fixed for the life of the returned stream, and a preference change
            // takes effect only on a new call. Each subscription to request runs the repository
            // call again. An error is logged and becomes one empty list, so a failed fetch does
            // not end the polling.
            val request: Observable<List<TrafficPoiNG>> = PoiTrafficObservable
                .getPoiTraffic(ctx, zoom, bounds)
                .flatMap { list -> Observable.fromIterable(list) } // use iterable to make process sequential
                .map { trafficPoi -> trafficPoi.toNG()} // convert elements
                .toList() // transform to list
                .toObservable()
                .doOnError { throwable -> Timber.d("Error when retrieve traffic POI : $throwable") }
                .onErrorReturn { emptyList() } // return empty list if error occurs
            // startWith emits the first result at once instead of after the first 60 s tick. Each
            // later tick runs request again. flatMap keeps earlier requests running, so a request
            // that takes over 60 s can deliver after a later one. interval never completes, so the
            // polling stops only when the subscriber disposes.
            return Observable.interval(REQUEST_INTERVAL_IN_SECOND, TimeUnit.SECONDS)
                .flatMap { request } // repeat each 60s
                .startWith(request)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * Reads the enabled categories at call time. Once their id list is ready, it queries the
         * box whose top-left is (latNorth, lonWest) and bottom-right is (latSouth, lonEast). The
         * zoom goes through Float and roundToInt, so 12.5 becomes 13 and 12.4 becomes 12.
         */
        @JvmStatic
        fun getPoiTraffic(context: Context,
                          zoomLevel: Double,
                          bounds: LatLngBoundsMtp): Observable<List<TrafficPoi>> {
            return retrieveCategoryIdsObservable(AlertCategoryFacade().getActivatedCategories(context))
                .flatMap { categories ->  TrafficPoiRepository().getTrafficPoi(
                LatLngPoi(bounds.latNorth, bounds.lonWest),
                LatLngPoi(bounds.latSouth, bounds.lonEast),
                categories, zoomLevel.toFloat().roundToInt()) }
        }

        /**
         * Passes no category list, leaving that repository parameter at its default. Converting
         * the Int zoom to Double and back with roundToInt returns it unchanged.
         */
        @JvmStatic
        fun getAllObservable(zoomLevel: Int,
                             topLeftPoint: LatLngMtp,
                             bottomRightPoint: LatLngMtp): Observable<List<TrafficPoi>> {
            return TrafficPoiRepository().getTrafficPoi(topLeftPoint.toLatLngPoi(), bottomRightPoint.toLatLngPoi(), zoomLevel = zoomLevel.toDouble().roundToInt())
        }

        /**
         * Rx implementation of category id list conversion
         *
         * @param activatedCategories List of activated categories
         * @return Observable
         */
        private fun retrieveCategoryIdsObservable(activatedCategories: List<AlertCategory>): Observable<List<Int>> {
            // Keeps catalogue order, drops -1 and repeated ids, and emits one list. With only the
            // default categories enabled, the result is [7, 1, 11, 8]; danger zone maps to -1 and
            // is dropped. With none enabled it emits an empty list, which is still passed to the
            // repository.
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
            // Matches on the String ids imported from AlertCategoryFacade. A category added to the
            // catalogue but not listed here maps to -1 and is left out of requests without notice.
            return when (category.id) {
                CATEGORY_ACCIDENT -> 1
                CATEGORY_ROAD_NARROWING -> 2
                CATEGORY_ROADWORK -> 3
                CATEGORY_WEATHER_INFO -> 4
                CATEGORY_CLOSURE -> 5
                CATEGORY_TRAFFIC_JAM -> 7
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

const val CATEGORY_ACCIDENT = 1
const val CATEGORY_BROKEN_DOWN_VEHICLE = 11
const val CATEGORY_CLOSURE = 5
const val CATEGORY_EVENT = 12
const val CATEGORY_FAULTY_LIGHT = 10
const val CATEGORY_INCIDENT = 8
const val CATEGORY_ROADWORK = 3
const val CATEGORY_ROAD_CONDITION = 9
const val CATEGORY_ROAD_NARROWING = 2
const val CATEGORY_TRAFFIC_JAM = 7
const val CATEGORY_WEATHER_INFO = 4
private const val REQUEST_INTERVAL_IN_SECOND = 60L

internal fun LatLngMtp.toLatLngPoi(): LatLngPoi {
    return LatLngPoi(latitude, longitude)
}

/**
 * Keeps road name, description and both ids as they are, converts bearing with toInt, and chooses
 * the icon through getTrafficIcon.
 */
internal fun TrafficPoi.toNG(): TrafficPoiNG {
    return TrafficPoiNG(LatLngMtp(position.latitude, position.longitude), bearing.toInt(),
            getTrafficIcon(), roadName, description, databaseId, productId)
}

// Maps the picto id sent by the traffic service to the drawable shown on the map
private fun TrafficPoi.getTrafficIcon(): Int {
    // Several codes share an icon: 108 and 114 give the jam drawable, and 111 and 112 the
    // snow-chains one. 113, and any code not listed, falls back to the warning drawable that 103
    // also uses, so an unknown code still shows on the map.
    return when (Integer.valueOf(pictoId)) {
        102 -> TRAFFIC_ACCIDENT_DRAWABLE
        103 -> TRAFFIC_WARNING_DRAWABLE
        104 -> TRAFFIC_CLOSED_ROAD_DRAWABLE
        105 -> TRAFFIC_SHRINKING_DRAWABLE
        106 -> TRAFFIC_OPPOSITE_DIRECTION_DRAWABLE
        107 -> TRAFFIC_ROADWORK_DRAWABLE
        108 -> TRAFFIC_JAM_DRAWABLE
        109 -> TRAFFIC_ICE_DRAWABLE
        110 -> TRAFFIC_DELAYED_DRAWABLE
        111 -> TRAFFIC_SNOW_CHAINS
        112 -> TRAFFIC_SNOW_CHAINS
        114 -> TRAFFIC_JAM_DRAWABLE
        115 -> TRAFFIC_BROKEDOWNCAR_DRAWABLE
        116 -> TRAFFIC_CLOSED_WAYOUT_DRAWABLE
        117 -> TRAFFIC_CLOSED_WAYIN_DRAWABLE
        118 -> TRAFFIC_SLIDING_ROAD_DRAWABLE
        119 -> TRAFFIC_FOG_DRAWABLE
        120 -> TRAFFIC_SNOW_DRAWABLE
        121 -> TRAFFIC_STRONG_WIND_DRAWABLE
        122 -> TRAFFIC_MARKET_DRAWABLE
        123 -> TRAFFIC_LIGHT_DRAWABLE
        124 -> TRAFFIC_LIMITED_HEIGHT_DRAWABLE
        125 -> TRAFFIC_PARKING_DRAWABLE
        126 -> TRAFFIC_OVERHEAT
        else -> TRAFFIC_WARNING_DRAWABLE
    }
}
