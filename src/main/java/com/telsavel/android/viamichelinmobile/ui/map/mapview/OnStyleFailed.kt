/*
 * Marker class with no fields, signalling that a style failed.
 */
package com.telsavel.android.viamichelinmobile.ui.map.mapview

class OnStyleFailed
