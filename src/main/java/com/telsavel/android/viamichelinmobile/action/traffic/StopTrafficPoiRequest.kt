package com.telsavel.android.viamichelinmobile.action.traffic

import com.garvetor.android.reduxrouter.Action

/**
 * Alert to indicate we want to stop traffic poi requests
 */
class StopTrafficPoiRequest : Action
