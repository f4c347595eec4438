package com.telsavel.android.viamichelinmobile.ui.map.mapview

import com.telsavel.android.viamichelinmobile.ui.map.marker.GasStationPoiMarker
import com.telsavel.android.viamichelinmobile.ui.map.marker.HotelPoiMarker
import com.telsavel.android.viamichelinmobile.ui.map.marker.ParkingPoiMarker
import com.telsavel.android.viamichelinmobile.ui.map.marker.PartnerPoiMarker
import com.telsavel.android.viamichelinmobile.ui.map.marker.RestaurantPoiMarker
import com.telsavel.android.viamichelinmobile.ui.map.marker.SightPoiMarker
import com.telsavel.android.viamichelinmobile.ui.map.marker.TrafficPoiMarker
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.PoiMarkerNG

const val TRAFFIC_POI_LAYER = "traffic-poi-layer"

const val DEPARTURE_AND_ARRIVAL_LAYER = "departure-and-arrival-layer"

const val POI_LAYER = "poi-layer"

const val SEARCH_LAYER = "search-layer"

const val STEP_LAYER = "step-layer"

// Source
const val MARKER_SOURCE = "marker-source"

// Marker properties
const val FEATURE_PROPERTY_ID = "id"
const val FEATURE_PROPERTY_SELECTED = "selected"
const val FEATURE_PROPERTY_MARKER_ICON = "marker_icon"
const val FEATURE_PROPERTY_MARKER_ICON_SELECTED = "marker_icon_selected"
const val FEATURE_PROPERTY_MARKER_LOCATION = "marker_location"
/**
 * Property keys are matched as exact strings, so this hyphenated key cannot be written with an
 * underscore.
 */
const val FEATURE_PROPERTY_MARKER_TYPE = "marker-type"
const val FEATURE_PROPERTY_IS_PARTNER = "is_partner"
const val FEATURE_PROPERTY_STEP_LABEL = "step_label"

// POI type
const val FEATURE_PROPERTY_POI_TYPE = "poi_type"

/**
 * These values are stored under FEATURE_PROPERTY_POI_TYPE and must match it exactly when
 * filtering.
 */
const val POI_TYPE_STEP = "step"
const val POI_TYPE_RESTAU = "restaurant"
const val POI_TYPE_HOTEL = "hotel"
const val POI_TYPE_SIGHT = "sight"
const val POI_TYPE_PARKING = "parking"
const val POI_TYPE_GAS_STATION = "gas-station"
const val POI_TYPE_TRAFFIC = "traffic"
const val POI_TYPE_SEARCH = "search"

// POI size ratios
const val POI_SIZE_RATIO = 0.75f
/**
 * Size multipliers on an icon's natural size: a 40 px icon becomes 30 px at 0.75, 50 px at 1.25
 * and 70 px at 1.75.
 */
const val SELECTED_PARTNER_SIZE_RATIO = 1.25f
const val SEARCH_POI_SIZE_RATIO = 1.75f

/**
 * Branches are tested in order, so a marker matching an earlier type takes that branch. Partner
 * and traffic markers give annotationId, the other POI kinds poiId, and any other subtype gives
 * null.
 */
private val PoiMarkerNG.annotationId: String?
    get() =
        when (this) {
            is HotelPoiMarker -> poiId
            is RestaurantPoiMarker -> poiId
            is SightPoiMarker -> poiId
            is GasStationPoiMarker -> poiId
            is ParkingPoiMarker -> poiId
            is PartnerPoiMarker -> annotationId
            is TrafficPoiMarker -> annotationId
            else -> null
        }
