/*
 * Keeps the work address in preferences and records which synchronization step is pending for it,
 * in the same way the home store does with the work preference keys. add() and delete() change the
 * saved location, mark UPLOAD or DELETE when an account is known, and refresh the widgets.
 * synchronize() runs the action that WorkSynchronizeActionFactory picks for the stored mark, then
 * resets the mark. All public methods lock on the store instance, and the call from add() into
 * set() re-enters that lock.
 */
package com.telsavel.android.viamichelinmobile.homework.synchronization.store.work;

import android.app.Activity;

import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.SynchronizeAction;
import com.telsavel.android.viamichelinmobile.homework.synchronization.store.AddressSynchronizableStore;
import com.telsavel.android.viamichelinmobile.homework.synchronization.store.SynchronizationType;
import com.telsavel.android.viamichelinmobile.search.business.address.model.WorkAddress;
import com.telsavel.android.viamichelinmobile.widget.HomeWorkWidget;

import hugo.weaving.DebugLog;

public class WorkAddressStore implements AddressSynchronizableStore {

    private final PreferencesManager preferencesManager;
    private final MMAFacade mmaFacade;
    private Activity activity;
    private String name;

    /**
     * The name comes from the work string resource and labels every WorkAddress that get()
     * returns.
     */
    public WorkAddressStore(Activity activity) {
        super();
        this.activity = activity;
        this.name = activity.getString(R.string.work);
        preferencesManager = new PreferencesManager(activity);
        mmaFacade = new MMAFacade(activity, activity.getString(R.string.authKey));
    }

    @DebugLog
    @Override
    public synchronized void set(MTPLocation location) {
        // Stores the location without marking a step or refreshing widgets; add() calls this and
        // then does both.
        preferencesManager.setWorkAddress(location);
    }

    @Override
    public synchronized void add(MTPLocation mtpLocation) {
        set(mtpLocation);

        // Without an account the mark is left as it was.
        if (mmaFacade.hasAccountInAccountManager(activity)) {
            preferencesManager.setWorkSynchronizationType(SynchronizationType.UPLOAD);
        }

        HomeWorkWidget.updateWidgets(activity.getApplicationContext());
    }

    @Override
    public synchronized void delete() {
        // Removal happens before the DELETE mark, so the action run later sees no local work
        // address.
        preferencesManager.removeWorkAddress();

        if (mmaFacade.hasAccountInAccountManager(activity)) {
            preferencesManager.setWorkSynchronizationType(SynchronizationType.DELETE);
        }

        HomeWorkWidget.updateWidgets(activity.getApplicationContext());
    }

    @Override
    public synchronized WorkAddress get() {
        MTPLocation homeLocation = preferencesManager.getWorkAddress();

        // With nothing saved, a WorkAddress with a null location is returned rather than null.
        return new WorkAddress(name, homeLocation == null ? null : homeLocation.toGeocodedLocation());
    }

    @DebugLog
    @Override
    public synchronized void synchronize(Activity activity) {
        // The parameter activity, not the stored field, is handed to the action.
        SynchronizeAction action = WorkSynchronizeActionFactory.create(mmaFacade, preferencesManager.getWorkSynchronizationType());
        action.doAction(this, activity);
        // The type is reset after doAction returns, so later calls run WorkDefault until add(),
        // delete() or a failed upload mark it again.
        preferencesManager.setWorkSynchronizationType(SynchronizationType.DEFAULT);
    }
}
