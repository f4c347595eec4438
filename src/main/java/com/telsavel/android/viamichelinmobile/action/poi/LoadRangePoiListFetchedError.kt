/*
 * Failure action that keeps the Context and the startPosition that failed.
 */
package com.telsavel.android.viamichelinmobile.action.poi

import android.content.Context
import com.garvetor.android.reduxrouter.Action

class LoadRangePoiListFetchedError(val ctx: Context, val startPosition: Int) : Action
