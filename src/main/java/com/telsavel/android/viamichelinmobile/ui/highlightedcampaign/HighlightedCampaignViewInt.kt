package com.telsavel.android.viamichelinmobile.ui.highlightedcampaign

import com.telsavel.android.viamichelinmobile.state.HighlightedCampaign

import io.reactivex.rxjava3.core.Observable

import java.util.ArrayList

interface HighlightedCampaignViewInt {
    /**
     * url carries the campaign's affiliationURL.
     */
    data class OnCampaignClicked(val url: String, val name: String)
    
    /**
     * Holds one click stream per campaign that has both an affiliation URL and a name.
     */
    fun onCampaignClicked(): ArrayList<Observable<OnCampaignClicked>>
    /**
     * Show the campaign with the list of existing campaigns in parameter
     *
     * @param list the list of campaigns to display
     */
    fun show(list: List<HighlightedCampaign>)

    /**
     * Hide the Highlighted Campaign
     *
     */
    fun hide()

    /**
     * Clear resources
     */
    fun clear()
}
