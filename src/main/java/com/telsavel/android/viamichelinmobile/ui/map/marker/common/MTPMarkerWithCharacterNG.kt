/*
 * Marker subtype that adds no state of its own to MTPMarkerNG.
 */
package com.telsavel.android.viamichelinmobile.ui.map.marker.common

class MTPMarkerWithCharacterNG: MTPMarkerNG()
