package com.telsavel.android.viamichelinmobile.action

import android.app.Activity
import com.garvetor.android.reduxrouter.Action

/**
 * The user tapped the start-guidance button; the launcher button shows a spinner meanwhile.
 */
class StartGuidanceClicked(val activity: Activity) : Action
