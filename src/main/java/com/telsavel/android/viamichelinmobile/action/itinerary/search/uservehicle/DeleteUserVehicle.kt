/*
 * Payload-free action with no fields, so its type alone is the message.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle

import com.garvetor.android.reduxrouter.Action

class DeleteUserVehicle : Action
