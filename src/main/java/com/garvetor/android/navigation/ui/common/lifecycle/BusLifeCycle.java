/*
 * Ties an activity or fragment's bus subscription to its lifecycle: the host given to onCreate is
 * registered with the BusProvider, and the same host is unregistered in onDestroy.
 */
package com.garvetor.android.navigation.ui.common.lifecycle;

import android.os.Bundle;

import com.garvetor.android.navigation.core.bus.BusProvider;

public class BusLifeCycle<ActivityOrFragment> extends LifeCycle<ActivityOrFragment>{

    private BusProvider busProvider;

    public BusLifeCycle(BusProvider busProvider){
        this.busProvider = busProvider;
    }

    @Override
    public void onCreate(ActivityOrFragment activityOrFragment, Bundle savedInstanceState) {
        super.onCreate(activityOrFragment, savedInstanceState);

        busProvider.register(activityOrFragment);
    }

    @Override
    public void onDestroy(ActivityOrFragment activityOrFragment) {
        super.onDestroy(activityOrFragment);

        // Unregistering here, paired with the registration in onCreate, stops bus events from
        // being delivered to a destroyed host.
        busProvider.unregister(activityOrFragment);
    }
}
