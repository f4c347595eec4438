/*
 * Action that carries only a zoom level; as a data class, two instances with the same level
 * compare equal.
 */
package com.telsavel.android.viamichelinmobile.action.map

import com.garvetor.android.reduxrouter.Action

data class SetUserTrackingAndZoom(val zoomLevel: Double) : Action
