/*
 * Action that carries only a Context, with no error detail or count.
 */
package com.telsavel.android.viamichelinmobile.action.poi

import android.content.Context
import com.garvetor.android.reduxrouter.Action

class TotalPoiCountWithFilterFetchError(val ctx : Context) : Action
