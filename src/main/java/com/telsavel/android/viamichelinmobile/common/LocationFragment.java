/*
 * A retained fragment that owns a LocationController and ties its location updates to the fragment
 * lifecycle. Updates start on resume and on the GPS-satisfied callback, and stop on pause. Because
 * the instance is retained, the controller survives activity recreation, and setActivity is
 * refreshed on each start so that it points at the current activity. The host activity must
 * implement LocationControllerWrapper; this fragment joins its GPS checker lifecycle in
 * onActivityCreated and leaves it in onDestroy.
 */
package com.telsavel.android.viamichelinmobile.common;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telsavel.android.viamichelinmobile.location.GpsCheckerLifeCycle;
import com.telsavel.android.viamichelinmobile.search.LocationControllerWrapper;

public class LocationFragment extends Fragment implements GpsCheckerLifeCycle.GpsCheckerListener {
    public static final String TAG = LocationFragment.class.getSimpleName();

    LocationController locationController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        this.locationController = new LocationController();
        // With the flag off, searches started on resume show no dialog and arm no timeout, unless
        // a caller enables the flag through getLocationController.
        locationController.shouldShowSearchDialog(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocationControllerWrapper activity = (LocationControllerWrapper) getActivity();
        activity.getGpsCheckerLifeCycle().addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        requestLocationUpdates();
    }

    private void requestLocationUpdates() {
        locationController.setActivity(getActivity());
        locationController.requestLocationUpdates();
        locationController.displaySearchDialogIfSet();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops updates and pending timeouts while paused; registered listeners and the cached
        // position are kept.
        locationController.stopFetchLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationControllerWrapper activity = (LocationControllerWrapper) getActivity();
        activity.getGpsCheckerLifeCycle().removeListener(this);
    }

    public LocationController getLocationController() {
        return locationController;
    }

    @Override
    public void onGpsLocationSatisfied() {
        this.requestLocationUpdates();
    }
}
