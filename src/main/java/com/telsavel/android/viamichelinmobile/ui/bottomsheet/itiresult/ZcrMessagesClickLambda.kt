/*
 * Stateless singleton that maps each Unit click signal to a fresh OnZcrMessagesClicked event with
 * no data.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult

import kotlin.Unit

/**
 * maps a click to an OnZcrMessagesClicked
 */
internal object ZcrMessagesClickLambda : (Unit) -> BottomSheetItiResultViewInt.OnZcrMessagesClicked {
    override fun invoke(p1: Unit): BottomSheetItiResultViewInt.OnZcrMessagesClicked {
        return BottomSheetItiResultViewInt.OnZcrMessagesClicked()
    }
}
