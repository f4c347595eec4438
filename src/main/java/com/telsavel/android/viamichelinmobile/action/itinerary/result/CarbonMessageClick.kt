/*
 * Action with no fields, signalling the click through its type alone.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.result

import com.garvetor.android.reduxrouter.Action

class CarbonMessageClick : Action
