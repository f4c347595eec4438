/*
 * Payload-free action; no failure cause is carried with it.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import com.garvetor.android.reduxrouter.Action

class CurrentLocationFailed : Action
