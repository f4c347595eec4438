/*
 * Base class for actions that remove one favorite item from the account API. A subclass passes the
 * item through the constructor. doAction wraps it in a one-element list and hands it to the
 * favorite helper's delete call. Success and failure are only logged.
 */
package com.telsavel.android.viamichelinmobile.homework.synchronization.action;

import android.app.Activity;

import com.garvetor.android.utils.MLog;
import com.telsavel.android.libmymichelinaccount.business.helper.FavoriteHelper;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.viamichelinmobile.homework.synchronization.store.AddressSynchronizableStore;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description Action class to delete an Address to the MCM API
 */
public abstract class MCMDelete implements SynchronizeAction {

    private APIFavoriteItem apiFavoritePOI;

    public MCMDelete(APIFavoriteItem item) {
        this.apiFavoritePOI = item;
    }

    @Override
    public void doAction(AddressSynchronizableStore addressStore, Activity activity) {
        // This is null when the subclass found no such address, since HomeDelete and WorkDelete
        // pass the facade getter's result straight in. In that case no request is sent.
        if (apiFavoritePOI != null) {
            List<APIFavoriteItem> listToDelete = new ArrayList<>();
            listToDelete.add(apiFavoritePOI);
            FavoriteHelper.getInstance().launchDelete(activity, listToDelete, new FavoriteHelper.CreateOrAnalyseListener<Object>() {
                @Override
                public void success(Object o) {
                    MLog.d("MCM", "success delete");
                }

                @Override
                public void failure(Exception e) {
                    MLog.d("MCM", "failure delete");
                }
            });
        }
    }
}
