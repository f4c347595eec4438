/*
 * Action bundling a Context, a list of road sheet strings and an ad configuration string.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.result

import android.content.Context

import com.garvetor.android.reduxrouter.Action

class RoadsheetsFetched(
    val ctx: Context,
    val roadSheets: List<String>,
    val adConfig: String,
) : Action
