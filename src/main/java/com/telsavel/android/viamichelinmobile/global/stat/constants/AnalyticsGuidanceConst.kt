/*
 * Names for guidance start and stop, progress events and the start message, plus four keys that
 * describe the location at a recompute.
 */
package com.telsavel.android.viamichelinmobile.global.stat.constants

object AnalyticsGuidanceConst {
    //on guidance page.
    const val guidanceStart = "guidance.start"
    const val guidanceStop = "guidance.stop"
    /**
     * Unlike the other values here, this is a bare mode label, not a dotted event name.
     */
    const val guidance3dMode = "3D"

    //Les événements au long du guidage
    const val guidanceStaging = "guidance.staging"
    const val guidanceRecompute = "guidance.recompute"
    const val guidanceArrived = "guidance.arrived"

    //message envoyé au début du guidage.
    const val guidanceStarted = "guidance.started"

    const val guidanceStarting = "guidance.starting"

    /**
     * The four recompute keys share one prefix and name the latitude, longitude, speed and bearing
     * of one location.
     */
    const val paramRecomputeLatitude = "vm_recompute_location_latitude"
    const val paramRecomputeLongitude = "vm_recompute_location_longitude"
    const val paramRecomputeSpeed = "vm_recompute_location_speed"
    const val paramRecomputeBearing = "vm_recompute_location_bearing"
}
