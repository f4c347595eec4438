/*
 * Field-less action; instances compare by identity, not by content.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import com.garvetor.android.reduxrouter.Action

class DeinitFavouriteItineraries : Action
