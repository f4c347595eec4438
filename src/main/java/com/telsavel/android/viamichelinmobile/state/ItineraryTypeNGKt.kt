/*
 * Maps the navigation library's ItineraryType back to ItineraryTypeNG, one branch per constant,
 * mirroring toNavigationItineraryType. The JvmName annotation gives Java callers the class name
 * ItineraryTypeNGKt.
 */
@file:JvmName("ItineraryTypeNGKt")

package com.telsavel.android.viamichelinmobile.state

import com.garvetor.android.navigation.core.domain.option.ItineraryType
import com.telsavel.android.viamichelinmobile.global.exhaustive

fun ItineraryType.toNG(): ItineraryTypeNG {
    return when (this) {
        ItineraryType.RECOMMENDED -> ItineraryTypeNG.RECOMMENDED
        ItineraryType.FASTEST -> ItineraryTypeNG.FASTEST
        ItineraryType.SHORTEST -> ItineraryTypeNG.SHORTEST
        ItineraryType.DISCOVER -> ItineraryTypeNG.DISCOVER
        ItineraryType.ECONOMICAL -> ItineraryTypeNG.ECONOMICAL
    }.exhaustive
}
