package com.telsavel.android.viamichelinmobile.ui.common.activity;

/**
 * The app's LifeCycleActivity: the navigation library's, which calls its LifeCycles (the app's and
 * the library's) on each step of its life cycle. Subclasses add them in onSetupLifeCycles, which
 * runs at the start of onCreate.
 */
public class LifeCycleActivity extends com.garvetor.android.navigation.ui.common.activity.LifeCycleActivity {
}
