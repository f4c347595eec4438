package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action

/**
 * Action to send when we want to display the [com.telsavel.android.viamichelinmobile.ui.component.profile.ProfileLinearLayout]
 * for the first time.
 */
class ShouldDisplayProfileTutorial(val shouldDisplay: Boolean) : Action
