/*
 * Action carrying a whole AppState to restore, together with the Activity it applies to.
 */
package com.telsavel.android.viamichelinmobile.action.common

import android.app.Activity

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.state.AppState

class RestoreState(
        val activity: Activity,
        val state: AppState) : Action
