/*
 * Action with no payload; its class alone identifies the request.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.result

import com.garvetor.android.reduxrouter.Action

class RecalculateWithCurrentLocation : Action
