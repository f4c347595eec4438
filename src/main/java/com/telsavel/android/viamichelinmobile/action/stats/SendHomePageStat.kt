package com.telsavel.android.viamichelinmobile.action.stats

import android.app.Activity
import com.garvetor.android.reduxrouter.Action

/**
 * Action to send the home page stat events, dispatched when the home screen is shown
 */
class SendHomePageStat(val activity: Activity) : Action
