/*
 * Action holding a URL and the clicked ad's name, both non-null strings.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.result

import com.garvetor.android.reduxrouter.Action

class SummaryAdsClic(val url: String, val clickedAdsName: String) : Action
