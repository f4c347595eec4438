/*
 * Describes the two distance units, each with a stored code, a speed suffix and a factor that
 * turns metres per second into that unit's speed.
 */
package com.telsavel.android.viamichelinmobile.state

import com.garvetor.android.navigation.core.domain.option.DistanceUnit
import com.telsavel.android.viamichelinmobile.global.getExhaustive
import kotlin.math.roundToLong

enum class DistanceUnitNG(val value: String,
                          val speedUnity: String,
                          private val factorToConvertMeterPerSecondToSpeedUnity: Double,
                          private val shorten: String) {

  METER("m", " km/h", 3.6, "Km"),
  MILES("mi", " mph", 2.2369418519393043, "Mi");

  companion object {
    fun fromValue(value: String) = values().find { it.value == value } ?: METER
  }

  override fun toString() = shorten

  /**
   * Multiplies by the unit's factor and rounds to the nearest whole number. For example, 10 m/s
   * gives 36 under METER and 22 under MILES.
   */
  fun convertSpeedMetersPerSecondToRoundedLocalSpeedUnit(meterPerSecond: Double) =
          (meterPerSecond * factorToConvertMeterPerSecondToSpeedUnity).roundToLong()

  fun toNavigationDistanceUnit() = getExhaustive(when (this) {
    METER -> DistanceUnit.METER
    MILES -> DistanceUnit.MILES
  })
}
