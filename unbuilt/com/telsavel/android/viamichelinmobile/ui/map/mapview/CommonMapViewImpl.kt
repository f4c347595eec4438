package com.telsavel.android.viamichelinmobile.ui.map.mapview

/**
 * File-private log tag taken from the class's simple name.
 */
private val TAG = CommonMapViewImpl::class.java.simpleName
