/*
 * Speaks any distance as the fixed more-than-20 string resource followed by the miles plural; the
 * distance passed in is never read.
 */
package com.telsavel.android.viamichelinmobile.ui.utils.distance.imperial.vocal;

import android.content.Context;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.BaseVocalFormaterStrategy;
import com.telsavel.android.viamichelinmobile.ui.vocable.ApproximatedDistance;

public class MoreThan20MiFormatStrategy extends BaseVocalFormaterStrategy {

    /**
     * Constructeur par défaut.
     */
    public MoreThan20MiFormatStrategy() {
        super(1, 1, R.plurals.traffic_event_miles_plurals);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ApproximatedDistance format(Context context, double calculatedDistance) {
        String number = context.getString(R.string.traffic_event_more_than_20);
        // The count is fixed, so 100 is passed only to select the plural form of the miles
        // resource.
        String mile = context.getResources().getQuantityString(plurialUnitRessuource, 100);
        return new ApproximatedDistance(number, mile);
    }

}
