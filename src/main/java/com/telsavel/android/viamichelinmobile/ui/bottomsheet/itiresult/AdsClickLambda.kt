/*
 * Turns each Unit click into a new OnAdsClicked event carrying the url and name fixed when this
 * mapper was built.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult

/**
 * Maps a click to an OnAdsClicked
 */
internal class AdsClickLambda(private val url: String, private val name: String) : (Unit) -> BottomSheetItiResultViewInt.OnAdsClicked {
    override fun invoke(p1: Unit): BottomSheetItiResultViewInt.OnAdsClicked {
        return BottomSheetItiResultViewInt.OnAdsClicked(url, name)
    }
}
