/*
 * Payload-free action; no error details travel with it.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.result

import com.garvetor.android.reduxrouter.Action

class RoadsheetsFetchError : Action
