/*
 * Open base action carrying a bottom sheet state, which may be null.
 */
package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState

open class BottomSheetAction(val bottomSheetState: BottomSheetState?): Action
