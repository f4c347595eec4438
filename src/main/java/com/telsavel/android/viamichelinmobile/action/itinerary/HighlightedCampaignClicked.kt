/*
 * Action carrying a campaign name and its affiliation URL string.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary

import com.garvetor.android.reduxrouter.Action

class HighlightedCampaignClicked(val name : String, val affiliationURL: String): Action
