/*
 * Action with no fields; its type alone carries the request.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import com.garvetor.android.reduxrouter.Action

class ResolveCurrentLocation : Action
