package com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory

import android.view.View

/**
 * Posted on the UI bus when the trash icon of a favourite itinerary row is tapped. It carries the
 * row view, so the receiver reads the row's current adapter position.
 */
class OnDeleteItemClickEvent(private val rootView: View) {
    fun getView(): View = rootView
}
