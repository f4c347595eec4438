package com.telsavel.android.viamichelinmobile.ui.common.fragment;

/**
 * The app's LifeCycleFragment: the navigation library's, which calls its LifeCycles on each step of
 * its life cycle. Subclasses add them in onSetupLifeCycles, which runs at the start of onCreate.
 */
public class LifeCycleFragment extends com.garvetor.android.navigation.ui.common.fragment.LifeCycleFragment {
}
