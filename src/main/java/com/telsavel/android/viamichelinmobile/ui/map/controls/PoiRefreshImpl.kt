/*
 * Drives the points-of-interest refresh button through three states and exposes its clicks as a
 * shared RxJava stream. Visible and Invisible switch the button's visibility, fading only when it
 * actually changes, and both stop any running spin. Animating shows the button, disables it and
 * spins its icon repeatedly until one of the other states is applied.
 */
package com.telsavel.android.viamichelinmobile.ui.map.controls

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import com.jakewharton.rxbinding4.view.clicks
import com.telsavel.android.viamichelinmobile.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

class PoiRefreshImpl(
    val context: Context,
    fragView: View
)  : PoiRefreshInt {

    /**
     * Assigned in the init block, which runs after the view properties below are initialized.
     */
    private var onPoiRefreshClicked: Observable<PoiRefreshInt.OnPoiRefreshClicked>

    private val poiRefreshButton: View = fragView.findViewById(R.id.poiRefreshButton)

    private val poiRefreshImg: View = fragView.findViewById(R.id.poiRefreshImg)

    private val fadeInAnimation = AnimationUtils.loadAnimation(fragView.context, R.anim.fade_in)

    private val fadeOutAnimation = AnimationUtils.loadAnimation(fragView.context, R.anim.fade_out)

    private var rotationAnimator: ObjectAnimator? = null

    init {
        onPoiRefreshClicked = poiRefreshButton.clicks().map {
            PoiRefreshInt.OnPoiRefreshClicked()
        }.observeOn(AndroidSchedulers.mainThread()).share()
    }

    override fun onPoiRefreshClicked(): Observable<PoiRefreshInt.OnPoiRefreshClicked> = onPoiRefreshClicked

    /**
     * Cancels the stored rotation, if any, and clears the reference; with no stored animator the
     * icon's rotation is left as is.
     */
    private fun PoiRefreshImpl.resetAnimation() {
        rotationAnimator?.let {
            it.cancel()
            // Stops the rotation and puts the icon back to its resting angle.
            poiRefreshImg.rotation = 0.0f
        }
        rotationAnimator = null
    }

    override fun setButtonPoiRefreshStatus(status: PoiRefreshInt.ButtonPoiRefreshStatus) {
        when (status) {
            PoiRefreshInt.ButtonPoiRefreshStatus.Visible -> {
                // The visibility is captured before it is changed, so the fade-in plays only on a
                // GONE to VISIBLE change, such as after Invisible, and not when leaving Animating.
                val previousVisibility = poiRefreshButton.visibility

                poiRefreshButton.visibility = View.VISIBLE

                if (previousVisibility == View.GONE) {
                    poiRefreshButton.startAnimation(fadeInAnimation)
                }
                // Re-enables clicks that the Animating state disabled.
                poiRefreshButton.isEnabled = true

                resetAnimation()

            }
            PoiRefreshInt.ButtonPoiRefreshStatus.Invisible -> {
                val previousVisibility = poiRefreshButton.visibility

                poiRefreshButton.visibility = View.GONE

                // Same pattern as above: the fade-out starts only if the button was VISIBLE
                // beforehand.
                if (previousVisibility == View.VISIBLE) {
                    poiRefreshButton.startAnimation(fadeOutAnimation)
                }

                resetAnimation()

            }
            PoiRefreshInt.ButtonPoiRefreshStatus.Animating -> {
                poiRefreshButton.visibility = View.VISIBLE
                // A disabled view does not deliver clicks, so the click stream stays silent while
                // the icon spins.
                poiRefreshButton.isEnabled = false

                // Keep the refresh icon spinning until another status is set.
                val sAccelerateDecelerateInterpolator = AccelerateDecelerateInterpolator()
                val mShortAnimationDuration =
                    context.resources.getInteger(android.R.integer.config_longAnimTime)

                // Each cycle turns the icon from 360 to 0 degrees, one full turn, over the
                // platform's long animation time, easing in and out; the animator is stored so
                // resetAnimation can cancel it.
                rotationAnimator = ObjectAnimator.ofFloat(poiRefreshImg, "rotation", 360.0f, 0.0f).apply {
                    interpolator = sAccelerateDecelerateInterpolator
                    duration = mShortAnimationDuration.toLong()
                    repeatCount = ObjectAnimator.INFINITE
                    start()
                }

            }
        }
    }
}
