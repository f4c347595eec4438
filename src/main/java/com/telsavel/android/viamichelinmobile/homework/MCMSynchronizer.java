/*
 * Runs each registered address store's own synchronization once a user account is available.
 * synchronize goes ahead only when the facade reports a loaded account or one held by the Android
 * account manager. It then fetches the account and, in the success callback, calls synchronize on
 * every store in list order with the same activity. A failed fetch leaves every store untouched.
 */
package com.telsavel.android.viamichelinmobile.homework;

import android.app.Activity;

import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.viamichelinmobile.homework.synchronization.store.AddressSynchronizableStore;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * @Description Class to synchronize UI from MCM API data
 */
public class MCMSynchronizer {

    /**
     * Both constructors replace this empty default.
     */
    List<AddressSynchronizableStore> addresses = Collections.emptyList();
    MMAFacade mmaFacade;

    public MCMSynchronizer(MMAFacade mmaFacade, List<AddressSynchronizableStore> addresses) {
        this.mmaFacade = mmaFacade;
        this.addresses = addresses;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the given array, so stores cannot be added
     * or removed afterwards.
     */
    public MCMSynchronizer(MMAFacade mmaFacade, AddressSynchronizableStore... address) {
        this.mmaFacade = mmaFacade;
        this.addresses = Arrays.asList(address);
    }

    /**
     * The stores run only inside the fetch's success callback, never directly from this call.
     */
    public void synchronize(final Activity activity) {
        if (mmaFacade.isAccountLoaded() || mmaFacade.hasAccountInAccountManager(activity)) {
            mmaFacade.fetchAccountInAccountManager(activity, new MMAFacade.FecthAccountListener() {
                @Override
                public void onSuccess(MMAAccount mmaAccount) {
                    for (AddressSynchronizableStore address : addresses) {
                        address.synchronize(activity);
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

}
