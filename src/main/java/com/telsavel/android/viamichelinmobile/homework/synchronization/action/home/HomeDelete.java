package com.telsavel.android.viamichelinmobile.homework.synchronization.action.home;

import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.MCMDelete;

/**
 * @Description Class to delete Home address from MCM Api
 */
public class HomeDelete extends MCMDelete {

    public HomeDelete(MMAFacade mmaFacade) {
        // Reads the home address at construction; null makes the delete a no-op.
        super(mmaFacade.getHomeAddress());
    }
}
