package com.telsavel.android.viamichelinmobile.homework.synchronization.action.work;

import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.MCMDelete;

/**
 * @Description Class to delete Work address from MCM Api
 */
public class WorkDelete extends MCMDelete {

    public WorkDelete(MMAFacade mmaFacade) {
        // Reads the work address at construction; if it is null, the delete does nothing.
        super(mmaFacade.getWorkAddress());
    }

}
