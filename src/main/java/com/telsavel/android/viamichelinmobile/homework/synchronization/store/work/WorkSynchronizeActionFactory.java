/*
 * Maps a stored synchronization type to the work action that carries it out, giving each action
 * the same account facade.
 */
package com.telsavel.android.viamichelinmobile.homework.synchronization.store.work;

import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.SynchronizeAction;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.work.WorkDefault;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.work.WorkDelete;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.work.WorkDownload;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.work.WorkUpload;
import com.telsavel.android.viamichelinmobile.homework.synchronization.store.SynchronizationType;

public class WorkSynchronizeActionFactory {
    public static SynchronizeAction create(MMAFacade mmaFacade, SynchronizationType synchronizationType) {
        SynchronizeAction action;
        // A null type throws NullPointerException here. DEFAULT and any unlisted value both give
        // WorkDefault; UPLOAD, for example, gives WorkUpload.
        switch (synchronizationType) {
            case UPLOAD:
                action = new WorkUpload(mmaFacade);
                break;
            case DELETE:
                action = new WorkDelete(mmaFacade);
                break;
            case DOWNLOAD:
                action = new WorkDownload(mmaFacade);
                break;
            case DEFAULT:
            default:
                action = new WorkDefault(mmaFacade);
                break;
        }

        return action;
    }
}
