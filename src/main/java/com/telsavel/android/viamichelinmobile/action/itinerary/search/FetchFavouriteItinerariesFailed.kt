/*
 * Field-less action; no error detail accompanies it.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import com.garvetor.android.reduxrouter.Action

class FetchFavouriteItinerariesFailed : Action
