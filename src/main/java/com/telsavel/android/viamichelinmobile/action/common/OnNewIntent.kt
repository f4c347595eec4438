package com.telsavel.android.viamichelinmobile.action.common

import android.content.Intent
import com.garvetor.android.reduxrouter.Action

/**
 * The activity received a new intent.
 */
class OnNewIntent(val intent: Intent) : Action
