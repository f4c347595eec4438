/*
 * Takes no arguments and always passes the COLLAPSED state to BottomSheetAction.
 */
package com.telsavel.android.viamichelinmobile.action

import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState

class BottomSheetCollapsed() : BottomSheetAction(BottomSheetState.COLLAPSED)
