/*
 * Callbacks the favourite-itinerary presenter uses to switch what the screen shows.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory

interface FavoriteItineraryViewInt {
    fun showItineraries(itineraries: List<ItiFormElementsNG>)
    fun showUnknownUser()
    fun showFavoriteErrorView(visible: Boolean)
}
