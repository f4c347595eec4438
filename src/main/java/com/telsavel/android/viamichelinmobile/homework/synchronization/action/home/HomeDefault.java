/*
 * Chooses between download and upload for the home address, depending on whether the account
 * facade holds one. If it does, HomeDownload replaces the local address with the account's.
 * Otherwise HomeUpload sends the local address to the account.
 */
package com.telsavel.android.viamichelinmobile.homework.synchronization.action.home;

import android.app.Activity;

import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.SynchronizeAction;
import com.telsavel.android.viamichelinmobile.homework.synchronization.store.AddressSynchronizableStore;

/**
 * @Description Default action: downloads the home address if MCM API has one, uploads it otherwise
 */
public class HomeDefault implements SynchronizeAction {

    private MMAFacade mmaFacade;

    public HomeDefault(MMAFacade facade) {
        this.mmaFacade = facade;
    }

    @Override
    public void doAction(AddressSynchronizableStore addressStore, Activity activity) {
        // This is read once here to pick the branch, and HomeDownload reads the facade again
        // itself.
        APIFavoritePOI favoritePOI = mmaFacade.getHomeAddress();
        if (favoritePOI != null) {
            new HomeDownload(mmaFacade).doAction(addressStore, activity);
        } else {
            new HomeUpload(mmaFacade).doAction(addressStore, activity);
        }
    }
}
