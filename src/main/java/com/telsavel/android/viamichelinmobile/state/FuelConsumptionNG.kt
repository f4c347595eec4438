/*
 * Holds city, road and highway fuel consumption figures, parcelable for Android, and copies them
 * unchanged into the navigation library's FuelConsumption.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcelable
import com.garvetor.android.navigation.core.domain.option.FuelConsumption
import kotlinx.parcelize.Parcelize
import org.parceler.ParcelConstructor

@Parcelize
class FuelConsumptionNG @ParcelConstructor constructor(val city: Double, val road: Double, val highway: Double) : Parcelable {

  fun toNavigationFuelConsumption() = FuelConsumption(city, road, highway)

  override fun toString() = "FuelConsumptionNG{city=$city, road=$road, highway=$highway}"
}
