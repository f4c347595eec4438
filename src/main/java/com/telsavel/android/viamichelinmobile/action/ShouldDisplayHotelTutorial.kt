package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action

/**
 * Action to send when the hotel filter tutorial should be displayed.
 */
class ShouldDisplayHotelTutorial(val shouldDisplay: Boolean) : Action
