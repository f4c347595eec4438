/*
 * Binds a location service connector while the host is resumed and hands it the
 * LocationChangedListener given at construction. The connector is created in onActivityCreated,
 * bound in onResume and unbound in onPause, so onActivityCreated must run before the first
 * onResume. When the connector reports a denied permission, a NavigationRequirePermissionEvent is
 * posted on the GuidanceBus with this object as its result listener, and a later grant binds the
 * service again.
 */
package com.garvetor.android.navigation.ui.common.lifecycle;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.service.MichelinLocationPermissionListener;
import com.garvetor.android.michelinlocation.service.MichelinLocationServiceConnector;
import com.garvetor.android.navigation.core.location.NavigationRequirePermissionEvent;
import com.garvetor.android.navigation.core.bus.GuidanceBus;
import com.garvetor.android.utils.MLog;

public class LocationLifeCycle<ActivityOrFragment> extends LifeCycle<ActivityOrFragment>
        implements MichelinLocationPermissionListener, NavigationRequirePermissionEvent.LocationPermissionResultListener {

    private LocationChangedListener listener;
    /**
     * Package-private, and null until onActivityCreated builds it.
     */
    MichelinLocationServiceConnector michelinLocationServiceConnector;

    public LocationLifeCycle(LocationChangedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener should not be null");
        }
        this.listener = listener;
    }

    @Override
    public void onResume(ActivityOrFragment activityOrFragment) {
        super.onResume(activityOrFragment);

        MLog.i("SERVICE", "bind location service");
        michelinLocationServiceConnector.doBindService(this);
    }

    @Override
    public void onPause(ActivityOrFragment activityOrFragment) {

        // Unbinding comes before the base onPause, mirroring onResume, where the base runs first
        // and binding follows.
        MLog.i("SERVICE", "unbind location service");
        this.michelinLocationServiceConnector.doUnbindService();

        super.onPause(activityOrFragment);
    }

    @Override
    public void onActivityCreated(Fragment baseFragment, Bundle savedInstanceState) {
        super.onActivityCreated(baseFragment, savedInstanceState);
        // Built from the host activity's application context; each call replaces any earlier
        // connector.
        michelinLocationServiceConnector = new MichelinLocationServiceConnector(this.getActivity().getApplicationContext(), listener);

    }

    @Override
    public void notifyPermissionDenied() {
        GuidanceBus.getInstance().post(new NavigationRequirePermissionEvent(this));
    }

    @Override
    public void onLocationPermissionDenied() {
    }

    @Override
    public void onLocationPermissionGranted() {
        // The same connector is bound again, with this object once more registered for permission
        // callbacks.
        this.michelinLocationServiceConnector.doBindService(this);
    }
}
