/*
 * Payload-free action; as a plain class, instances compare by identity only.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.result

import com.garvetor.android.reduxrouter.Action

class AskLocationIdItineraryResult : Action
