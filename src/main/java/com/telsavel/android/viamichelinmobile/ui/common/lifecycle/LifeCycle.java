package com.telsavel.android.viamichelinmobile.ui.common.lifecycle;

import androidx.fragment.app.FragmentActivity;

/**
 * The app's LifeCycle: the navigation library's, whose host here is always a FragmentActivity or a
 * fragment of one. LifeCycleActivity and LifeCycleFragment (of either package) call it on each step
 * of their own life cycle.
 *
 * @param <T> the activity or fragment that hosts it
 */
public class LifeCycle<T> extends com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle<T> {

    /**
     * @return the host activity, or the activity of the host fragment; null before onCreate and
     * after onDestroy
     */
    @Override
    public FragmentActivity getActivity() {
        return (FragmentActivity) super.getActivity();
    }
}
