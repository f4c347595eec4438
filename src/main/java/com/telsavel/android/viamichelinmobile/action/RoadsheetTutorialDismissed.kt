package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action

/**
 * Action to send when we want to dismiss the [com.telsavel.android.viamichelinmobile.ui.component.tutorial.RoadsheetTutorialLinearLayout]
 * for the first time.
 */
class RoadsheetTutorialDismissed : Action
