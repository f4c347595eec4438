/*
 * Sends the locally stored home address to the account API and reports the outcome on the UI event
 * bus. doAction keeps the activity, converts the stored address to a favorite POI, and passes it
 * to the facade with this object as listener. The facade then calls success, which posts an
 * upload-success event, or failure, which marks the home address for upload again in preferences
 * and posts an upload-failed event. When the stored address has no location, nothing is sent.
 */
package com.telsavel.android.viamichelinmobile.homework.synchronization.action.home;

import android.app.Activity;

import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.ApiFavoritePoiConverter;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.OnUploadFailedEvent;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.OnUploadSuccessEvent;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.SynchronizeAction;
import com.telsavel.android.viamichelinmobile.homework.synchronization.store.AddressSynchronizableStore;
import com.telsavel.android.viamichelinmobile.homework.synchronization.store.SynchronizationType;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;

/**
 * @Description Upload action to send Home address to MCM API
 */
public class HomeUpload implements SynchronizeAction, MMAFacade.AddHomeOrWorkAddressListener {

    ApiFavoritePoiConverter converter = new ApiFavoritePoiConverter();

    private MMAFacade mmaFacade;
    /**
     * This is set before the request starts, so failure can build a PreferencesManager from it.
     */
    private Activity activity;

    public HomeUpload(MMAFacade facade) {
        this.mmaFacade = facade;
    }

    @Override
    public void doAction(AddressSynchronizableStore addressStore, Activity activity) {
        this.activity = activity;
        Address address = addressStore.get();
        if (address.getMTPLocation() != null) {
            mmaFacade.setHomeAddress(activity, converter.getApiFavoritePOI(address, activity), this);
        }
    }

    @Override
    public void success() {
        // Only the event is posted here, and the stored synchronization type is left as it is.
        BusUiProvider.getInstance().post(new OnUploadSuccessEvent());
    }

    @Override
    public void failure(Exception e) {
        // The store reset the pending type when doAction returned, so it is marked again: the next
        // synchronization uploads the address rather than downloading the account's older one.
        new PreferencesManager(activity).setHomeSynchronizationType(SynchronizationType.UPLOAD);
        BusUiProvider.getInstance().post(new OnUploadFailedEvent());
    }
}
