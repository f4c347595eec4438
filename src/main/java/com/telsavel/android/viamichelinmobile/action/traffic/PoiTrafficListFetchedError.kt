package com.telsavel.android.viamichelinmobile.action.traffic

import com.garvetor.android.reduxrouter.Action

/**
 * Alert to indicate we failed to get a traffic list
 */
class PoiTrafficListFetchedError : Action
