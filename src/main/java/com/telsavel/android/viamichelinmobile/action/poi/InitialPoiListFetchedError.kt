/*
 * Failure action that holds only a Context and no cause or message.
 */
package com.telsavel.android.viamichelinmobile.action.poi

import android.content.Context
import com.garvetor.android.reduxrouter.Action

class InitialPoiListFetchedError(val ctx: Context) : Action
