/*
 * These values are held in AppState's askItineraryContext field and pass through AppStateBuilder
 * unchanged unless overwritten.
 */
package com.telsavel.android.viamichelinmobile.state

enum class AskItineraryContext {
    None,
    ItiSummaryDeepLink,
    NotCurrentLocationDialog,
    History,
    ItiSearchValidated,
    BottomSheetAddress,
    Favourite,
    BottomSheetPoiItiButton
}
