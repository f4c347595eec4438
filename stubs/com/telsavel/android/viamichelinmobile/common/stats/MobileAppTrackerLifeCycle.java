/* Stand-in for the install-attribution tracker's plug-in (MobileAppTracker, whose SDK is not in the tree and that no
 * registry serves), which the older launcher registers: with no SDK there is no session to measure, so it only
 * follows its activity's life cycle. */
package com.telsavel.android.viamichelinmobile.common.stats;

import androidx.fragment.app.FragmentActivity;

import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;

public class MobileAppTrackerLifeCycle extends LifeCycle<FragmentActivity> {
}
