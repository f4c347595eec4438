/*
 * Slides a view up or down to a given offset and fades it in step. The first animateOffset call
 * creates one translation animator from the view it is given, with a 100 ms duration and the
 * shared interpolator. Later calls cancel that animator and reuse it. Each call also starts a
 * separate 200 ms alpha animation, which hides the view for a positive offset and shows it
 * otherwise.
 */
package com.telsavel.android.viamichelinmobile.ads;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import android.view.View;

import com.telsavel.android.viamichelinmobile.ads.ui.BottomNavigationBehavior;

public class NavigationBehaviourAnimator<V extends View> {

    /**
     * Null until the first animateOffset call creates it from that call's view.
     */
    private ViewPropertyAnimatorCompat mTranslationAnimator;

    public NavigationBehaviourAnimator() {
    }

    /**
     * Example: offset 56 slides the view 56 px down and fades it to 0, and offset 0 brings it back
     * fully opaque.
     */
    public void animateOffset(final V child, final int offset) {
        ensureOrCancelAnimator(child);
        mTranslationAnimator.translationY(offset).start();
        animateTabsHolder(child, offset);
    }


    private void animateTabsHolder(V child, int offset) {
        if (child != null) {
            // Fade out when moved off screen, fade in otherwise
            int alpha = 1;
            // Any positive offset gives alpha 0, while zero or a negative offset keeps 1.
            if (offset > 0) {
                alpha = 0;
            }
            ViewCompat.animate(child).alpha(alpha).setDuration(200).start();
        }
    }

    private void ensureOrCancelAnimator(V child) {
        if (mTranslationAnimator == null) {
            mTranslationAnimator = ViewCompat.animate(child);
            mTranslationAnimator
                    .setDuration(100);
            mTranslationAnimator
                    .setInterpolator(BottomNavigationBehavior.INTERPOLATOR);
        } else {
            // Stops an unfinished slide before the next translationY target is set.
            mTranslationAnimator.cancel();
        }
    }


}
