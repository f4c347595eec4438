package com.telsavel.android.viamichelinmobile.action.traffic

import android.app.Activity

import com.garvetor.android.reduxrouter.Action

/**
 * Alert to indicate we want to start traffic poi requests
 */
class StartTrafficPoiRequest(val mainActivity: Activity) : Action
