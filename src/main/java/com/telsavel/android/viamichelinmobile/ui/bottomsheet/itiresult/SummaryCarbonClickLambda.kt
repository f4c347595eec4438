/*
 * Stateless singleton that maps each Unit click signal to a fresh OnSummaryCarbonClicked event
 * with no data.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult

import kotlin.Unit

/**
 * maps a click to an OnSummaryCarbonClicked
 */
internal object SummaryCarbonClickLambda : (Unit) -> BottomSheetItiResultViewInt.OnSummaryCarbonClicked {
    override fun invoke(p1: Unit): BottomSheetItiResultViewInt.OnSummaryCarbonClicked {
        return BottomSheetItiResultViewInt.OnSummaryCarbonClicked()
    }
}
