/*
 * Copies a navigation FuelConsumption into FuelConsumptionNG, keeping all three values.
 */
package com.telsavel.android.viamichelinmobile.state

import com.garvetor.android.navigation.core.domain.option.FuelConsumption

fun FuelConsumption.toNG() = FuelConsumptionNG(city, road, highway)
