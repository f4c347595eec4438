/*
 * Marker that stands for a group, holding its size and a background drawable identifier.
 */
package com.telsavel.android.viamichelinmobile.ui.map.marker.common

class GroupMTPMarkerNG (val groupSize: Int, val backgroundDrawableIdentifier: Int): MTPMarkerNG()
