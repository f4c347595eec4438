/*
 * Action carrying a single ItineraryOptions value; the class holds it and adds no behaviour of its
 * own.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions

class UpdateItiSearchOption(val options: ItineraryOptions) : Action
