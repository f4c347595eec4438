/*
 * Action carrying a list of Campaign values, which may be empty, in its campaign field.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.middleware.highlight.Campaign

class HighlightedCampaignFetched(val campaign: List<Campaign>): Action
