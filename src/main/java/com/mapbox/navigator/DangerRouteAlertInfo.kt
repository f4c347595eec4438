/*
 * Route alert carrying a RouteAlertType beside the inherited message; equals and hashCode consult
 * the superclass first and then type, and toString prints both fields through RecordUtils.
 */
package com.mapbox.navigator

import com.brasano.navigationnative.bindgen.RecordUtils

data class DangerRouteAlertInfo(
    val type: RouteAlertType,
    override val message: String?
) : RouteAlertInfo(message) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as DangerRouteAlertInfo
        if (!super.equals(other)) return false
        return type == other.type
    }

    /**
     * Combines hashes as super * 31 + type, following equals, which also checks super before type.
     */
    override fun hashCode(): Int = super.hashCode() * 31 + type.hashCode()

    override fun toString(): String =
        "[type: " + RecordUtils.fieldToString(type) + ", message: " + RecordUtils.fieldToString(message) + "]"
}
