/*
 * Lists the app's route types, each with a numeric value and a string name, and converts them to
 * the navigation library's ItineraryType.
 */
package com.telsavel.android.viamichelinmobile.state

import com.garvetor.android.navigation.core.domain.option.ItineraryType
import com.telsavel.android.viamichelinmobile.global.exhaustive

enum class ItineraryTypeNG(val value: Int, val vmName: String) {
    RECOMMENDED(0, "michelin"),
    FASTEST(1, "fast"),
    SHORTEST(2, "short"),
    DISCOVER(3, "discovery"),
    ECONOMICAL(4, "economical");


    companion object {
        fun fromValue(value: Int): ItineraryTypeNG {
            // Unknown values fall back to RECOMMENDED, e.g. 2 gives SHORTEST but 7 gives
            // RECOMMENDED.
            return values().find { it.value == value } ?: RECOMMENDED
        }
    }

    /**
     * Yields the numeric value as text, e.g. FASTEST prints as "1", not as its name.
     */
    override fun toString(): String {
        return "$value"
    }

    fun toNavigationItineraryType(): ItineraryType {
        return when (this) {
            RECOMMENDED -> ItineraryType.RECOMMENDED
            FASTEST -> ItineraryType.FASTEST
            SHORTEST -> ItineraryType.SHORTEST
            DISCOVER -> ItineraryType.DISCOVER
            ECONOMICAL -> ItineraryType.ECONOMICAL
        }.exhaustive
    }
}
