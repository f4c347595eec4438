/*
 * Empty action class that carries no payload beyond its own type.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary

import com.garvetor.android.reduxrouter.Action

class ItinerariesToAddressFetchCanceled : Action
