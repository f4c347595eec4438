/*
 * Takes no arguments and always passes the HALF_EXPANDED state to BottomSheetAction.
 */
package com.telsavel.android.viamichelinmobile.action

import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState

class BottomSheetHalfExpanded() : BottomSheetAction(BottomSheetState.HALF_EXPANDED)
