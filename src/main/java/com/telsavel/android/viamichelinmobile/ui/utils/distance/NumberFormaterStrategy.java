package com.telsavel.android.viamichelinmobile.ui.utils.distance;

import com.telsavel.android.viamichelinmobile.ui.vocable.ApproximatedDistance;

/**
 * Receives meters, even when the interval lookup was done in miles.
 */
public interface NumberFormaterStrategy {

    /**
     * Formate le texte.
     * 
     * @param calculatedDistance distance en metres
     * @return
     */
    ApproximatedDistance format(double calculatedDistance);

}
