package com.telsavel.android.viamichelinmobile.action.map

import android.content.Context
import com.garvetor.android.reduxrouter.Action

/**
 * The map style could not be loaded.
 */
class MapStyleLoadingFailed(val context: Context) : Action
