/*
 * Action carrying the switch's new state as a non-null Boolean.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import com.garvetor.android.reduxrouter.Action

class CaravanSwitchClicked(val activated: Boolean) : Action
