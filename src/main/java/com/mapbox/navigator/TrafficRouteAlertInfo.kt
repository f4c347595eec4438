/*
 * Holds a traffic route alert (type, optional message, optional group) on top of RouteAlertInfo,
 * with equality, hashing and text built field by field.
 */
package com.mapbox.navigator

import com.brasano.navigationnative.bindgen.RecordUtils

data class TrafficRouteAlertInfo(
        val type: RouteAlertType,
        override val message: String?,
        val group: String?,
) : RouteAlertInfo(message) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the identical runtime class, so an instance of any other class never compares
        // equal.
        if (other == null || javaClass != other.javaClass) return false
        other as TrafficRouteAlertInfo
        if (!super.equals(other)) return false
        if (type != other.type) return false
        if (group != other.group) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + type.hashCode()
        // A null group adds 0 to the hash.
        result = 31 * result + (group?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "[type: " + RecordUtils.fieldToString(type) +
                ", message: " + RecordUtils.fieldToString(message) +
                ", group: " + RecordUtils.fieldToString(group) + "]"
    }
}
