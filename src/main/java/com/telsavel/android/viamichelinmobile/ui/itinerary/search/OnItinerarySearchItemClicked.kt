/*
 * Empty marker type that carries no data.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search

class OnItinerarySearchItemClicked
