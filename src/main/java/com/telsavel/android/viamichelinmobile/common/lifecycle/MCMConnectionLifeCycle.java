/*
 * Keeps home and work addresses in step with the user's account by building and running a fresh
 * MCMSynchronizer on every resume and on every MCMSynchronizeEvent that reaches this object
 * through the UI bus. Bus registration spans onCreate to onDestroy, so events are also handled
 * while the activity is paused.
 */
package com.telsavel.android.viamichelinmobile.common.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;
import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.homework.MCMSynchronizer;
import com.telsavel.android.viamichelinmobile.homework.synchronization.MCMSynchronizeEvent;
import com.telsavel.android.viamichelinmobile.homework.synchronization.store.home.HomeAddressStore;
import com.telsavel.android.viamichelinmobile.homework.synchronization.store.work.WorkAddressStore;

public class MCMConnectionLifeCycle extends LifeCycle<AppCompatActivity> {

    @Override
    public void onCreate(AppCompatActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        BusUiProvider.getInstance().register(this);
    }

    @Override
    public void onResume(AppCompatActivity activity) {
        super.onResume(activity);
        synchronize();
    }

    /**
     * Takes the activity from getActivity() instead of a parameter, which lets onEvent share this
     * method; each call builds a new facade and new address stores, so nothing is kept between
     * runs.
     */
    private void synchronize() {
        final Activity activity = getActivity();
        final MCMSynchronizer mcmSynchronizer = new MCMSynchronizer(
                new MMAFacade(activity, activity.getResources().getString(R.string.authKey)),
                new HomeAddressStore(activity),
                new WorkAddressStore(activity)
        );
        mcmSynchronizer.synchronize(activity);
    }

    /**
     * Receives events from the bus this object registers with in onCreate; the event's content is
     * not read, it only triggers another run.
     */
    public void onEvent(MCMSynchronizeEvent event) {
        synchronize();
    }

    @Override
    public void onDestroy(AppCompatActivity activity) {
        super.onDestroy(activity);
        // Matches the register call in onCreate.
        BusUiProvider.getInstance().unregister(this);

    }
}
