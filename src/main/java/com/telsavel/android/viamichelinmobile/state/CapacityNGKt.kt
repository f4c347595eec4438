/*
 * Maps the navigation library's Capacity one-to-one onto CapacityNG. JvmName lets Java call it as
 * CapacityNGKt.toNG(capacity).
 */
@file:JvmName("CapacityNGKt")

package com.telsavel.android.viamichelinmobile.state

import com.garvetor.android.navigation.core.domain.Capacity
import com.telsavel.android.viamichelinmobile.global.exhaustive

fun Capacity.toNG() : CapacityNG {
    return when (this) {
        Capacity.LITER ->  CapacityNG.LITER
        Capacity.US_GALLON -> CapacityNG.US_GALLON
        Capacity.UK_GALLON -> CapacityNG.UK_GALLON
    }.exhaustive
}
