package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action

/**
 * Action to send when we want to dismiss the [ProfileLinearLayout] for the first time.
 */
class ProfileTutorialDismissed : Action
