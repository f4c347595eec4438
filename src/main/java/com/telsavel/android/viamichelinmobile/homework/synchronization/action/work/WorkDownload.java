/*
 * Copies the account's work address into the local store. doAction reads the facade's work
 * favorite and converts its API location to an app location. It then writes that location with the
 * store's set. When the account has no work address, the store is left unchanged.
 */
package com.telsavel.android.viamichelinmobile.homework.synchronization.action.work;

import android.app.Activity;

import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.SynchronizeAction;
import com.telsavel.android.viamichelinmobile.homework.synchronization.store.AddressSynchronizableStore;
import com.telsavel.android.viamichelinmobile.search.business.MCMLocationConverter;

/**
 * @Description Download action to import Work address from MCM API
 */
public class WorkDownload implements SynchronizeAction {

    private MMAFacade mmaFacade;

    public WorkDownload(MMAFacade mmaFacade) {
        this.mmaFacade = mmaFacade;
    }

    @Override
    public void doAction(AddressSynchronizableStore addressStore, Activity activity) {
        MTPLocation mtpLocation = getMCMWorkLocation();
        if (mtpLocation != null) {
            addressStore.set(mtpLocation);
        }
    }

    /**
     * Returns null only when the facade has no work favorite. Otherwise it returns whatever the
     * converter gives for the POI's location.
     */
    private MTPLocation getMCMWorkLocation() {
        APIFavoritePOI apiFavoritePOI = mmaFacade.getWorkAddress();
        return apiFavoritePOI != null ? new MCMLocationConverter().convert(apiFavoritePOI.getLocation()) : null;
    }
}
