package com.telsavel.android.viamichelinmobile.common.stats;

import androidx.fragment.app.FragmentActivity;

import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;

/**
 * The plug-in of the install-attribution tracker (MobileAppTracker) that the older launcher
 * registers. The tracker's SDK is not in the tree and no registry serves it, so the plug-in has
 * no session to measure: it only follows its activity's life cycle.
 */
public class MobileAppTrackerLifeCycle extends LifeCycle<FragmentActivity> {
}
