/*
 * Failure action that carries only a Context and no error details.
 */
package com.telsavel.android.viamichelinmobile.action.poi

import android.content.Context
import com.garvetor.android.reduxrouter.Action

class AddressHotelInitialFetchedError(val ctx: Context) : Action
