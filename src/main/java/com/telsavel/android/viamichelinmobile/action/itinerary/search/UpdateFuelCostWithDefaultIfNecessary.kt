/*
 * Action wrapping a single ItineraryOptions value for whatever handles it.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions

class UpdateFuelCostWithDefaultIfNecessary(val options: ItineraryOptions) : Action
