/*
 * Takes no arguments and always passes the EXPANDED state to BottomSheetAction.
 */
package com.telsavel.android.viamichelinmobile.action

import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState

class BottomSheetExpanded() : BottomSheetAction(BottomSheetState.EXPANDED)
