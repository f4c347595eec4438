/*
 * Payload-free action; its class alone identifies it.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import com.garvetor.android.reduxrouter.Action

class FetchFavoriteItineraries : Action
