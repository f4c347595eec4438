/*
 * Plain enum of contexts for a location check, with None for no context.
 */
package com.telsavel.android.viamichelinmobile.state

enum class CheckLocationContext {
  None,
  Tracking,
  StartButton,
  ItinerarySearch,
  ItiSummaryDeepLink
}
