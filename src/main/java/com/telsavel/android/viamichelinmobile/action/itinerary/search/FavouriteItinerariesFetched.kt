/*
 * Action carrying a list of ItiFormElementsNG entries; the type allows the list to be empty.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory.ItiFormElementsNG

class FavouriteItinerariesFetched(val itineraries: List<ItiFormElementsNG>) : Action
