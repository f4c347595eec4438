package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action

/**
 * Arrival of the user at destination during guidance
 */
class FlowEnded : Action
