/*
 * Edits an ItinerarySearchState by copying its five fields into mutable properties and letting an
 * optional closure change them during construction. build then produces a new state from the
 * current values.
 */
package com.telsavel.android.viamichelinmobile.state

import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions

class ItinerarySearchStateBuilder(
        itinerarySearchState: ItinerarySearchState,
        buildClosure: ((ItinerarySearchStateBuilder) -> Unit)? = null
) {
        var steps: List<GeocodedLocation> = itinerarySearchState.steps
        var itineraryOptions: ItineraryOptions = itinerarySearchState.itineraryOptions
        var addressSearchContext: AddressSearchContext = itinerarySearchState.addressSearchContext
        var itinerarySearchFavouriteState: ItinerarySearchFavouriteState = itinerarySearchState.itinerarySearchFavouriteState
        var vehicleTypeAppEvent: Boolean = itinerarySearchState.vehicleTypeAppEvent

        /**
         * Runs after the property initializers above, so the closure sees the copied values and
         * only overrides what it sets.
         */
        init {
                buildClosure?.invoke(this)
        }

        /**
         * Each call makes a fresh instance from the current property values; the source state is
         * left unchanged.
         */
        fun build(): ItinerarySearchState {
                return ItinerarySearchState(
                        steps = steps,
                        itineraryOptions = itineraryOptions,
                        addressSearchContext = addressSearchContext,
                        itinerarySearchFavouriteState = itinerarySearchFavouriteState,
                        vehicleTypeAppEvent =vehicleTypeAppEvent
                )
        }
}
