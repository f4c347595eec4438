package com.telsavel.android.viamichelinmobile.middleware.traffic

import com.telsavel.android.poi.LatLngPoi
import com.telsavel.android.poi.parser.TrafficPoi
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
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_ROADWORK_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_SHRINKING_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_SLIDING_ROAD_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_SNOW_CHAINS
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_SNOW_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_STRONG_WIND_DRAWABLE
import com.telsavel.android.viamichelinmobile.global.TRAFFIC_WARNING_DRAWABLE
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.model.TrafficPoiNG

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

internal fun TrafficPoi.toNG(): TrafficPoiNG {
    return TrafficPoiNG(LatLngMtp(position.latitude, position.longitude), bearing.toInt(),
            getTrafficIcon(), roadName, description, databaseId, productId)
}

// Maps the picto id sent by the traffic service to the drawable shown on the map
private fun TrafficPoi.getTrafficIcon(): Int {
    // Ids with no case here, including unknown ones, fall back to the warning drawable. Several
    // ids share a drawable: 108 and 114 both show a jam, 111 and 112 both show snow chains.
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
        125 -> TRAFFIC_OVERHEAT
        else -> TRAFFIC_WARNING_DRAWABLE
    }
}
