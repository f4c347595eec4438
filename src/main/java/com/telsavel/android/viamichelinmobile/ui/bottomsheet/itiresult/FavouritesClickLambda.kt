/*
 * Stateless singleton that maps each Unit click signal to a fresh OnFavouritesClicked event with
 * no data.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult

import kotlin.Unit

/**
 * maps a click to an OnFavouritesClicked
 */
internal object FavouritesClickLambda : (Unit) -> BottomSheetItiResultViewInt.OnFavouritesClicked {
    override fun invoke(p1: Unit): BottomSheetItiResultViewInt.OnFavouritesClicked {
        return BottomSheetItiResultViewInt.OnFavouritesClicked()
    }
}
