/*
 * Event value carrying the Mapbox Style that finished loading.
 */
package com.telsavel.android.viamichelinmobile.ui.map.mapview

import com.mapbox.mapboxsdk.maps.Style

class OnStyleLoaded(val style: Style)
