/*
 * Stateless singleton that maps each Unit click signal to a fresh OnRoadSheetClicked event with no
 * data.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult

import kotlin.Unit

/**
 * maps a click to an OnRoadSheetClicked
 */
internal object RoadSheetClickLambda : (Unit) -> BottomSheetItiResultViewInt.OnRoadSheetClicked {
    override fun invoke(p1: Unit): BottomSheetItiResultViewInt.OnRoadSheetClicked {
        return BottomSheetItiResultViewInt.OnRoadSheetClicked()
    }
}
