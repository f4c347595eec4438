package com.telsavel.android.viamichelinmobile.action.common

import android.content.Context

import com.garvetor.android.reduxrouter.Action

/**
 * Action triggered to reset whole app state.
 */
class ResetAllState(val ctx: Context): Action
