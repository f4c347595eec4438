/*
 * Common base for the marker types here, holding annotation options that start as null.
 */
package com.telsavel.android.viamichelinmobile.ui.map.marker.common

abstract class MTPMarkerNG {
    var options: MapAnnotationMarkerNG? = null
}
