/*
 * Final action whose only field is an Android Context, ctx.
 */
package com.telsavel.android.viamichelinmobile.action

import android.content.Context
import com.garvetor.android.reduxrouter.Action

class LoadPoiBarPartnerConfiguration(val ctx: Context) : Action
