/*
 * Marker interface with no members, implemented by PoiTypeNG.
 */
package com.telsavel.android.viamichelinmobile.state

interface PoiType
