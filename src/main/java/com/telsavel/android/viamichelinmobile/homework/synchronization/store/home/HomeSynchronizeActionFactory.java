/*
 * Maps a stored synchronization type to the home action that carries it out, giving each action
 * the same account facade.
 */
package com.telsavel.android.viamichelinmobile.homework.synchronization.store.home;

import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.SynchronizeAction;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.home.HomeDefault;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.home.HomeDelete;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.home.HomeDownload;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.home.HomeUpload;
import com.telsavel.android.viamichelinmobile.homework.synchronization.store.SynchronizationType;

public class HomeSynchronizeActionFactory {
    public static SynchronizeAction create(MMAFacade mmaFacade, SynchronizationType synchronizationType) {
        SynchronizeAction action;
        // synchronizationType must not be null, because a switch on a null enum throws
        // NullPointerException. DEFAULT and any value not listed fall through to HomeDefault; for
        // example, a type of DOWNLOAD yields a HomeDownload.
        switch (synchronizationType) {
            case UPLOAD:
                action = new HomeUpload(mmaFacade);
                break;
            case DELETE:
                action = new HomeDelete(mmaFacade);
                break;
            case DOWNLOAD:
                action = new HomeDownload(mmaFacade);
                break;
            case DEFAULT:
            default:
                action = new HomeDefault(mmaFacade);
                break;
        }

        return action;
    }
}
