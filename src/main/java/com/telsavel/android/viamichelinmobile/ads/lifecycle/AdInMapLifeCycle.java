/*
 * Starts the ad-in-map service when the activity is created and turns the service's two local
 * broadcasts into UI bus events. The downloaded action becomes an AdInMapReceivedEvent, and the
 * empty action becomes an AdInMapEmptyConfEvent. The receiver is registered through
 * LocalBroadcastManager in onCreate and unregistered in onDestroy, so it listens only while the
 * activity exists.
 */
package com.telsavel.android.viamichelinmobile.ads.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;
import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.telsavel.android.viamichelinmobile.ads.events.AdInMapEmptyConfEvent;
import com.telsavel.android.viamichelinmobile.ads.events.AdInMapReceivedEvent;
import com.telsavel.android.viamichelinmobile.home.map.AdInMapService;

public class AdInMapLifeCycle extends LifeCycle<FragmentActivity> {

    /**
     * Null until fetchAdInMap runs, and onDestroy tests it so that it unregisters only a receiver
     * that was registered.
     */
    protected BroadcastReceiver adInMapBCReceiver;

    @Override
    public void onCreate(FragmentActivity fragmentActivity, Bundle savedInstanceState) {
        super.onCreate(fragmentActivity, savedInstanceState);
        fetchAdInMap();
    }

    private void fetchAdInMap() {
        Intent adInMapServiceIntent = new Intent(getActivity(), AdInMapService.class);
        getActivity().startService(adInMapServiceIntent);
        // Only these two actions reach the receiver, and only as in-process local broadcasts, not
        // system-wide ones.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telsavel.android.viamichelinmobile._old.service.AD_IN_MAP_DOWNLOADED");
        filter.addAction("com.telsavel.android.viamichelinmobile._old.service.AD_IN_MAP_EMPTY");

        // Relay the service broadcasts as UI bus events
        adInMapBCReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast posts a new event that carries nothing, so subscribers learn only
                // which of the two outcomes happened.
                switch (intent.getAction()) {
                    case "com.telsavel.android.viamichelinmobile._old.service.AD_IN_MAP_DOWNLOADED":
                        BusUiProvider.getInstance().post(new AdInMapReceivedEvent());
                        break;
                    case "com.telsavel.android.viamichelinmobile._old.service.AD_IN_MAP_EMPTY":
                        BusUiProvider.getInstance().post(new AdInMapEmptyConfEvent());
                        break;
                }
            }
        };
        // Registered with the same LocalBroadcastManager instance that onDestroy uses to
        // unregister.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                adInMapBCReceiver,
                filter);
    }

    @Override
    public void onDestroy(FragmentActivity activity) {
        // The null check covers a destroy that comes without a prior onCreate registration.
        if (adInMapBCReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                    adInMapBCReceiver);
        super.onDestroy(activity);
    }
}
