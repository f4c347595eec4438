/*
 * Action whose sole payload is an Android Context for whoever handles it.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary

import android.content.Context

import com.garvetor.android.reduxrouter.Action

class ItinerariesToAddressFetchedError(val ctx: Context) : Action
