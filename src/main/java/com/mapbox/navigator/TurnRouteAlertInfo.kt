/*
 * Holds a turn route alert with a direction and optional message on top of RouteAlertInfo,
 * extending its equality and hash with the direction.
 */
package com.mapbox.navigator

import com.brasano.navigationnative.bindgen.RecordUtils

data class TurnRouteAlertInfo(override val message: String?, val direction: String) :
        RouteAlertInfo(message) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other.javaClass != javaClass) return false
        other as TurnRouteAlertInfo
        if (!super.equals(other)) return false
        if (direction != other.direction) return false
        return true
    }

    override fun hashCode(): Int {
        // Scales the base hash by 31 and adds the direction hash, matching the fields that equals
        // checks.
        return super.hashCode() * 31 + direction.hashCode()
    }

    override fun toString(): String {
        return "[direction: " + direction + ", message: " + RecordUtils.fieldToString(message) + "]"
    }
}
