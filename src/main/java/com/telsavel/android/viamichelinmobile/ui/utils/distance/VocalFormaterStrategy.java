package com.telsavel.android.viamichelinmobile.ui.utils.distance;

import android.content.Context;

import com.telsavel.android.viamichelinmobile.ui.vocable.ApproximatedDistance;

/**
 * Receives feet on the imperial path and meters otherwise, as converted by DistanceApproximater.
 */
public interface VocalFormaterStrategy {

    /**
     * Formate le TTS.
     * 
     * @param context
     * @param calculatedDistance distance en metres ou pieds (suivant le contexte)
     * @return
     */
    ApproximatedDistance format(Context context, double calculatedDistance);

}
