/*
 * Declares an empty class with no constructor parameters, supertype or members.
 */
package com.telsavel.android.viamichelinmobile.ui.map.marker.common

class SimpleMTPMarkerNG
