/*
 * Picks the selected itinerary's road sheet and summary, mapping the tab index through a non-empty
 * serverIndexes list. Missing lists or out-of-range ids give null.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult

import com.telsavel.android.viamichelinmobile.state.BottomSheetItineraryState

internal class RoadsheetRenderData(state: BottomSheetItineraryState) {
  val id = state.serverIndexes?.takeIf { it.isNotEmpty() }?.let { it[state.selectedIndex] }
    ?: state.selectedIndex
  val html = state.htmlContent
  val roadsheetSummary = state.roadsheetSummaries?.getOrNull(id)
  val roadsheet = state.roadsheets?.getOrNull(id)
}
