/*
 * Keeps the home address in preferences and records which synchronization step is pending for it.
 * add() and delete() change the saved location and mark UPLOAD or DELETE, but only when the
 * account manager holds an account. synchronize() reads that mark, gets the matching action from
 * HomeSynchronizeActionFactory, runs it and resets the mark. Every public method is synchronized
 * on the store, so a change or read never interleaves with a running synchronization on the same
 * instance.
 */
package com.telsavel.android.viamichelinmobile.homework.synchronization.store.home;

import android.app.Activity;

import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.SynchronizeAction;
import com.telsavel.android.viamichelinmobile.homework.synchronization.store.AddressSynchronizableStore;
import com.telsavel.android.viamichelinmobile.homework.synchronization.store.SynchronizationType;
import com.telsavel.android.viamichelinmobile.search.business.address.model.HomeAddress;
import com.telsavel.android.viamichelinmobile.widget.HomeWorkWidget;

import hugo.weaving.DebugLog;

public class HomeAddressStore implements AddressSynchronizableStore {

    private final PreferencesManager preferencesManager;
    private final MMAFacade mmaFacade;
    private Activity activity;
    private String name;

    /**
     * The name comes from the home string resource and is put on every HomeAddress that get()
     * builds; the facade is keyed with the authKey resource.
     */
    public HomeAddressStore(Activity activity) {
        super();
        this.activity = activity;
        this.name = activity.getString(R.string.home);
        preferencesManager = new PreferencesManager(activity);
        mmaFacade = new MMAFacade(activity, activity.getString(R.string.authKey));
    }

    @Override
    @DebugLog
    public synchronized void set(MTPLocation location) {
        // Only writes the saved location: the pending step and the widgets are left as they are,
        // which is why add() builds on it.
        preferencesManager.setHomeAddress(location);
    }

    @Override
    @DebugLog
    public synchronized void add(MTPLocation mtpLocation) {
        set(mtpLocation);

        // With no account the pending step is not changed, so a later synchronize() runs whatever
        // step was already marked.
        if (mmaFacade.hasAccountInAccountManager(activity)) {
            preferencesManager.setHomeSynchronizationType(SynchronizationType.UPLOAD);
        }

        HomeWorkWidget.updateWidgets(activity.getApplicationContext());
    }

    @Override
    public synchronized void delete() {
        preferencesManager.removeHomeAddress();

        if (mmaFacade.hasAccountInAccountManager(activity)) {
            // The local copy is removed first, so the widgets refreshed just below already show no
            // home address.
            preferencesManager.setHomeSynchronizationType(SynchronizationType.DELETE);
        }

        HomeWorkWidget.updateWidgets(activity.getApplicationContext());
    }

    @Override
    public synchronized HomeAddress get() {
        MTPLocation homeLocation = preferencesManager.getHomeAddress();


        // A missing saved location still gives a named HomeAddress, with a null location, so
        // callers must check the location rather than the object.
        return new HomeAddress(name, homeLocation == null ? null : homeLocation.toGeocodedLocation());
    }

    @DebugLog
    @Override
    public synchronized void synchronize(Activity activity) {
        // Uses the activity passed in, not the one from the constructor, both for the action and
        // for the widget refresh below.
        SynchronizeAction action = HomeSynchronizeActionFactory.create(mmaFacade, preferencesManager.getHomeSynchronizationType());
        action.doAction(this, activity);
        // The type is reset right after doAction returns, so the next call runs HomeDefault unless
        // add(), delete() or a failed upload mark it again.
        preferencesManager.setHomeSynchronizationType(SynchronizationType.DEFAULT);
        HomeWorkWidget.updateWidgets(activity.getApplicationContext());
    }
}
