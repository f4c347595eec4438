/*
 * Field-less action; as a plain class, it has no structural equality.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import com.garvetor.android.reduxrouter.Action

class InitItinerarySearchOption : Action
