package com.telsavel.android.viamichelinmobile.ui.bottomsheet

/**
 * Direction of a bottom sheet's show or hide animation, chosen by AnimationCreator.
 */
enum class AnimationType {
    UP,
    DOWN
}
