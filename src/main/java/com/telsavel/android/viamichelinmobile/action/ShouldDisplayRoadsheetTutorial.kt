package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action

/**
 * Action to send when we want to display the [RoadsheetTutorialLinearLayout] for the first time.
 */
class ShouldDisplayRoadsheetTutorial(val shouldDisplay: Boolean) : Action
