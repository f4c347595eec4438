package com.mapbox.navigator

import java.io.Serializable

/**
 * What a route alert tells; the kinds of alert add their own fields.
 */
open class RouteAlertInfo(open val message: String?) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RouteAlertInfo) return false
        return message == other.message
    }

    override fun hashCode(): Int = message?.hashCode() ?: 0
}
