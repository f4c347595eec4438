/*
 * Describes a rest stop: its type, plus duration and distance intervals that may each be absent.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class RestStopInfo(
    @SerializedName("restStopType") val restStopType: RestStopType,
    @SerializedName("intervalDuration") val intervalDuration: Double?,
    @SerializedName("intervalDistance") val intervalDistance: Double?
) : DirectionsJsonObject() {

    /**
     * These keys are written by toString and differ from the camelCase JSON names Gson reads.
     */
    companion object {
        const val TYPE = "type"
        const val INTERVAL_DURATION = "interval_duration"
        const val INTERVAL_DISTANCE = "interval_distance"
    }

    /**
     * The type always comes first. Null intervals are skipped. For example, REPEATED with duration
     * 7200.0 and no distance gives type:repeated;interval_duration:7200.0.
     */
    override fun toString(): String {
        var stringValue = ""
        stringValue += "$TYPE:${restStopType.raw}"
        if (intervalDuration != null)
            stringValue += ";$INTERVAL_DURATION:$intervalDuration"
        if (intervalDistance != null)
            stringValue += ";$INTERVAL_DISTANCE:$intervalDistance"
        return stringValue
    }
}
