/*
 * Action carrying itinerary options, geocoded steps and a ComponentActivity; while the action is
 * held, that activity stays referenced.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import androidx.activity.ComponentActivity

import com.garvetor.android.reduxrouter.Action
import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions

class ItinerarySearchValidateClicked(val options: ItineraryOptions,
                                     val steps: List<GeocodedLocation>,
                                     val activity: ComponentActivity) : Action
