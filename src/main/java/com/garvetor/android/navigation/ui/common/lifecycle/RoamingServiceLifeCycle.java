/*
 * Ties a roaming service to a fragment's lifecycle through a RoamingServiceConnector, which the
 * constructor builds with an initial location and a notifier. The service starts in onCreate, is
 * bound between onResume and onPause, and is stopped in onStop only when the activity is
 * finishing. Unlike the generic lifecycles beside it, the host type here is fixed to Fragment.
 */
package com.garvetor.android.navigation.ui.common.lifecycle;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.garvetor.android.navigation.core.service.RoamingNotifier;
import com.garvetor.android.navigation.core.service.connector.RoamingServiceConnector;

public class RoamingServiceLifeCycle extends LifeCycle<Fragment> {

    private RoamingServiceConnector roamingServiceConnector;

    public RoamingServiceLifeCycle(Context context, boolean debugable, Location initialLocation, RoamingNotifier roamingNotifier) {
        roamingServiceConnector = new RoamingServiceConnector(context, debugable, initialLocation, roamingNotifier);
    }

    @Override
    public void onCreate(Fragment fragment, Bundle savedInstanceState) {
        super.onCreate(fragment, savedInstanceState);
        roamingServiceConnector.startService();
    }

    @Override
    public void onResume(Fragment fragment) {
        super.onResume(fragment);
        roamingServiceConnector.doBindService();
    }

    @Override
    public void onPause(Fragment fragment) {
        super.onPause(fragment);
        roamingServiceConnector.doUnbindService();
    }

    @Override
    public void onStop(Fragment fragment) {
        super.onStop(fragment);

        // A stop that is not a finish, such as one caused by a configuration change, keeps the
        // service running.
        if (getActivity().isFinishing()) {
            roamingServiceConnector.stopService();
        }
    }

    public RoamingServiceConnector getRoamingServiceConnector() {
        return roamingServiceConnector;
    }
}
