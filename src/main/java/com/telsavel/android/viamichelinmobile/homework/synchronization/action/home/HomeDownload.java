/*
 * Copies the account's home address into the local store. doAction reads the facade's home
 * favorite and converts its API location to an app location. It then writes that location with the
 * store's set. When the account has no home address, the store is left unchanged.
 */
package com.telsavel.android.viamichelinmobile.homework.synchronization.action.home;

import android.app.Activity;

import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.SynchronizeAction;
import com.telsavel.android.viamichelinmobile.homework.synchronization.store.AddressSynchronizableStore;
import com.telsavel.android.viamichelinmobile.search.business.MCMLocationConverter;

/**
 * @Description Download action to import home address from MCM API
 */
public class HomeDownload implements SynchronizeAction {

    private MMAFacade mmaFacade;

    public HomeDownload(MMAFacade facade) {
        this.mmaFacade = facade;
    }

    @Override
    public void doAction(AddressSynchronizableStore addressStore, Activity activity) {
        MTPLocation mtpLocation = getMCMHomeLocation();
        if (mtpLocation != null) {
            addressStore.set(mtpLocation);
        }
    }

    /**
     * Returns null only when the facade has no home favorite. Otherwise it returns whatever the
     * converter gives for the POI's location.
     */
    private MTPLocation getMCMHomeLocation() {
        APIFavoritePOI apiFavoritePOI = mmaFacade.getHomeAddress();
        return apiFavoritePOI != null ? new MCMLocationConverter().convert(apiFavoritePOI.getLocation()) : null;
    }
}
