/*
 * Field-less action whose meaning is carried by its type; instances compare by identity.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.result

import com.garvetor.android.reduxrouter.Action

class ResetItineraryResultState : Action
