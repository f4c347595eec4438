package com.telsavel.android.viamichelinmobile.ui.bottomsheet

import android.content.Context
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.telsavel.android.viamichelinmobile.R

/**
 * Utilitaire pour créer les animations liées au BottomSheet.
 */
class AnimationCreator {

    /**
     * Crée l'animation associée à un changement d'état du BottomSheet.
     */
    fun animate(
        context: Context,
        animationType: AnimationType,
        listener: Animation.AnimationListener
    ): Animation {
        // Every type other than UP gets the slide-down animation.
        val animationId = if (animationType === AnimationType.UP) {
            R.anim.slide_up_bottomsheet
        } else {
            R.anim.slide_down_bottomsheet
        }
        val animation = AnimationUtils.loadAnimation(context, animationId)
        // The listener is attached before returning, so the caller's callbacks fire whenever the
        // animation runs.
        animation.setAnimationListener(listener)
        return animation
    }
}
