/*
 * Maps DistanceUnit to DistanceUnitNG; JvmName fixes the class name Java callers use.
 */
@file:JvmName("DistanceUnitNGKt")

package com.telsavel.android.viamichelinmobile.state

import com.garvetor.android.navigation.core.domain.option.DistanceUnit
import com.telsavel.android.viamichelinmobile.global.getExhaustive

fun DistanceUnit.toNG() = getExhaustive(when (this) {
  DistanceUnit.METER -> DistanceUnitNG.METER
  DistanceUnit.MILES -> DistanceUnitNG.MILES
})
