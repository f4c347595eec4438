package com.telsavel.android.viamichelinmobile.ads.ui;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * The behaviour of the bottom navigation under the ads: NavigationBehaviourAnimator slides it with
 * this behaviour's interpolator.
 */
public class BottomNavigationBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final Interpolator INTERPOLATOR = new LinearOutSlowInInterpolator();
}
