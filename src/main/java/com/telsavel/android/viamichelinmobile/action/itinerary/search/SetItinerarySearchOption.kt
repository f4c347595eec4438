/*
 * Action wrapping one ItineraryOptions value; as a plain class, equality is by identity.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions

class SetItinerarySearchOption(val options: ItineraryOptions) : Action
