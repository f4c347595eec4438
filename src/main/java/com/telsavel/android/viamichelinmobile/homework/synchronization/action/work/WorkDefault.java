/*
 * Chooses between download and upload for the work address, depending on whether the account
 * facade holds one. If it does, WorkDownload replaces the local address with the account's.
 * Otherwise WorkUpload sends the local address to the account.
 */
package com.telsavel.android.viamichelinmobile.homework.synchronization.action.work;

import android.app.Activity;

import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.SynchronizeAction;
import com.telsavel.android.viamichelinmobile.homework.synchronization.store.AddressSynchronizableStore;

/**
 * @Description Default action: downloads the Work address if MCM API has one, uploads it otherwise
 */
public class WorkDefault implements SynchronizeAction {

    private MMAFacade mmaFacade;

    public WorkDefault(MMAFacade facade) {
        this.mmaFacade = facade;
    }

    @Override
    public void doAction(AddressSynchronizableStore addressStore, Activity activity) {
        // This is read once here to pick the branch, and WorkDownload reads the facade again
        // itself.
        APIFavoritePOI favoritePOI = mmaFacade.getWorkAddress();
        if (favoritePOI != null) {
            new WorkDownload(mmaFacade).doAction(addressStore, activity);
        } else {
            new WorkUpload(mmaFacade).doAction(addressStore, activity);
        }
    }
}
