/*
 * Stateless singleton that maps each Unit click signal to a fresh OnStartClicked event with no
 * data.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult

import kotlin.Unit

/**
 * maps a click to an OnStartClicked
 */
internal object StartClickLambda : (Unit) -> BottomSheetItiResultViewInt.OnStartClicked {
    override fun invoke(p1: Unit): BottomSheetItiResultViewInt.OnStartClicked {
        return BottomSheetItiResultViewInt.OnStartClicked()
    }
}
