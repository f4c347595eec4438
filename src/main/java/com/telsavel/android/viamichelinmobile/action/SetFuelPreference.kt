/*
 * Action carrying a fuel preference; its type admits only the GasStationFilter subtype of
 * FilterType.
 */
package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.state.FilterType

class SetFuelPreference(val fuelPreference: FilterType.GasStationFilter) : Action
