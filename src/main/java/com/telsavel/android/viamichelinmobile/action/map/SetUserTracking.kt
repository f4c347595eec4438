/*
 * Data-class action holding a UserTrackingMode and an appEvent flag that defaults to true, the
 * same default used by SetZoom and MapZoomAndCenter.
 */
package com.telsavel.android.viamichelinmobile.action.map

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.ui.map.tracking.UserTrackingMode

data class SetUserTracking(val userTrackingMode: UserTrackingMode, val appEvent: Boolean = true) : Action
