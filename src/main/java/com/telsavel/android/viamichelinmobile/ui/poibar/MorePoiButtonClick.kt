/*
 * Event value emitted by MorePoiButtonImpl on each click, carrying the requested checked flag.
 */
package com.telsavel.android.viamichelinmobile.ui.poibar

data class MorePoiButtonClick(val checked : Boolean)
