/*
 * Three resting positions of the sheet, matched one-to-one by BottomSheetHelper's mappings.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet

enum class BottomSheetState {
    EXPANDED,
    COLLAPSED,
    HALF_EXPANDED,
}
