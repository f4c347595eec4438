/*
 * Sealed zoom actions: SetZoom carries a target level plus three flags, while MapZoomIn and
 * MapZoomOut carry nothing.
 */
package com.telsavel.android.viamichelinmobile.action.map

import com.garvetor.android.reduxrouter.Action

sealed class MapZoom : Action {
    /**
     * Only zoomLevel is required; by default appEvent is true, animated is false and immediate is
     * false.
     */
    open class SetZoom(val zoomLevel: Double, val appEvent: Boolean = true, val animated: Boolean = false, val immediate: Boolean = false) : MapZoom()
    open class MapZoomIn : MapZoom()
    open class MapZoomOut : MapZoom()
}
