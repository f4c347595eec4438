/*
 * An action carrying only a Context, with no other payload.
 */
package com.telsavel.android.viamichelinmobile.action.poi.filter

import android.content.Context
import com.garvetor.android.reduxrouter.Action

class SortAndFilterValidate(val ctx: Context) : Action
