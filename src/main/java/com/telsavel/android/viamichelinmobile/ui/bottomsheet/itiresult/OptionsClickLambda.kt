/*
 * Stateless singleton that maps each Unit click signal to a fresh OnOptionsClicked event with no
 * data.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult

import kotlin.Unit

/**
 * maps a click to an OnOptionsClicked
 */
internal object OptionsClickLambda : (Unit) -> BottomSheetItiResultViewInt.OnOptionsClicked {
    override fun invoke(p1: Unit): BottomSheetItiResultViewInt.OnOptionsClicked  {
        return BottomSheetItiResultViewInt.OnOptionsClicked()
    }
}
