/*
 * Stateless singleton that maps each Unit click signal to a fresh OnCostButtonClicked event with
 * no data.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult

import kotlin.Unit

/**
 * maps a click to an OnCostButtonClicked
 */
internal object CostButtonClickLambda : (Unit) -> BottomSheetItiResultViewInt.OnCostButtonClicked{
    override fun invoke(p1: Unit): BottomSheetItiResultViewInt.OnCostButtonClicked {
        return BottomSheetItiResultViewInt.OnCostButtonClicked()
    }
}
