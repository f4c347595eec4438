/*
 * Holds shared app-wide values: the screen density bucket names that DeviceUtils.getDensityName
 * returns, file names and a folder for partner images, map zoom bounds, a request limit, and
 * drawable resource ids for traffic event icons.
 */
package com.telsavel.android.viamichelinmobile.global

import com.telsavel.android.viamichelinmobile.R

/**
 * Density bucket names; getDensityName returns this one for a density of 2.0 and XXHDPI for 2.5.
 */
const val XHDPI = "xhdpi"

const val XXHDPI = "xxhdpi"

const val XXXHDPI = "xxxhdpi"

const val HDPI = "hdpi"

const val MDPI = "mdpi"

/**
 * File names of partner image assets; the two map icon names differ only by the -actif suffix, one
 * for the default state and one for the selected state.
 */
const val PARTNER_POIBAR_LOGO = "partner_poibar_logo.png"
const val IMG_PARTNER_DEFAULT_NAME = "ad_in_map_icon.png"
const val IMG_PARTNER_SELECTED_NAME = "ad_in_map_icon-actif.png"

const val PARTNER_FOLDER = "android/v9"

//Map
const val MAP_ADDRESS_ZOOM_LEVEL = 16.0

/**
 * Integer bounds of the zoom range, while MAP_ADDRESS_ZOOM_LEVEL above is a Double that lies
 * within it.
 */
const val MAP_ZOOM_LEVEL_MIN = 2

const val MAP_ZOOM_LEVEL_MAX = 20

const val POI_LIMT_TO_REQUEST = 48

/**
 * Traffic icon resource ids, declared var rather than const, so code can reassign them at run
 * time.
 */
var TRAFFIC_FOG_DRAWABLE= R.drawable.poi_traffic_brouillard119
var TRAFFIC_ACCIDENT_DRAWABLE= R.drawable.poi_traffic_accident102
var TRAFFIC_WARNING_DRAWABLE= R.drawable.poi_traffic_warning103
var TRAFFIC_CLOSED_ROAD_DRAWABLE= R.drawable.poi_traffic_route_fermee104
var TRAFFIC_SHRINKING_DRAWABLE= R.drawable.poi_traffic_retrecissement105
var TRAFFIC_OPPOSITE_DIRECTION_DRAWABLE= R.drawable.poi_traffic_double_sens106
var TRAFFIC_ROADWORK_DRAWABLE= R.drawable.poi_traffic_travaux107
var TRAFFIC_JAM_DRAWABLE= R.drawable.poi_traffic_bouchon108
var TRAFFIC_ICE_DRAWABLE= R.drawable.poi_traffic_verglas109
var TRAFFIC_DELAYED_DRAWABLE= R.drawable.poi_traffic_retard110
var TRAFFIC_SNOW_CHAINS= R.drawable.poi_traffic_chaines111
var TRAFFIC_BROKEDOWNCAR_DRAWABLE = R.drawable.poi_traffic_voiture_en_panne115
var TRAFFIC_CLOSED_WAYOUT_DRAWABLE = R.drawable.poi_traffic_sortie_fermee116
var TRAFFIC_CLOSED_WAYIN_DRAWABLE = R.drawable.poi_traffic_entree_fermee117
var TRAFFIC_SLIDING_ROAD_DRAWABLE = R.drawable.poi_traffic_route_glissante118
var TRAFFIC_SNOW_DRAWABLE = R.drawable.poi_traffic_neige120
var TRAFFIC_STRONG_WIND_DRAWABLE = R.drawable.poi_traffic_vent_violent121
var TRAFFIC_MARKET_DRAWABLE = R.drawable.poi_traffic_marche122
var TRAFFIC_LIGHT_DRAWABLE = R.drawable.poi_traffic_feu_tricolore123
var TRAFFIC_LIMITED_HEIGHT_DRAWABLE = R.drawable.poi_traffic_hauteur_limitee124
var TRAFFIC_PARKING_DRAWABLE = R.drawable.poi_traffic_parking125
var TRAFFIC_OVERHEAT = R.drawable.poi_traffic_surchauffe126
