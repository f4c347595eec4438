/*
 * Maps between Material BottomSheetBehavior integer states and the BottomSheetState enum in both
 * directions. The callback pushes an enum value into the given PublishSubject on each settled
 * state change, and the extension turns an enum value, or null, back into a behavior constant.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.telsavel.android.viamichelinmobile.global.exhaustive
import io.reactivex.rxjava3.subjects.PublishSubject

fun createBottomSheetCallback(onBottomSheetStateChanged: PublishSubject<BottomSheetState>): BottomSheetBehavior.BottomSheetCallback {
    return object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Dragging, settling, hidden and any other state emit nothing, so subscribers only see
            // the three resting positions.
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> onBottomSheetStateChanged.onNext(BottomSheetState.EXPANDED)
                BottomSheetBehavior.STATE_COLLAPSED -> onBottomSheetStateChanged.onNext(BottomSheetState.COLLAPSED)
                BottomSheetBehavior.STATE_HALF_EXPANDED -> onBottomSheetStateChanged.onNext(BottomSheetState.HALF_EXPANDED)
                else -> Unit
            }.exhaustive
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }
}

/**
 * Null falls into the else branch, so a missing state yields STATE_HALF_EXPANDED.
 */
fun BottomSheetState?.toBehaviorState() = when (this) {
    BottomSheetState.EXPANDED -> BottomSheetBehavior.STATE_EXPANDED
    BottomSheetState.COLLAPSED -> BottomSheetBehavior.STATE_COLLAPSED
    else -> BottomSheetBehavior.STATE_HALF_EXPANDED
}
