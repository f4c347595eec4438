package com.telsavel.android.viamichelinmobile.ui.utils.distance.imperial.vocal;

import android.content.Context;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.BaseVocalFormaterStrategy;
import com.telsavel.android.viamichelinmobile.ui.vocable.ApproximatedDistance;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Feet are rounded down to a multiple of step and spoken in feet, with divider 1.
 */
public class LessThanOneThousandFeetFormatStrategy extends BaseVocalFormaterStrategy {

    /**
     * Constructeur par défaut.
     */
    public LessThanOneThousandFeetFormatStrategy() {
        this(75);
    }

    /**
     * @param step l'arrondi pour l'affichage de la distance en pieds. (ex si step egal 100 -> arrondi au centaine de
     *            pieds la plus proche par le bas).
     */
    public LessThanOneThousandFeetFormatStrategy(int step) {
        super(step, 1, R.plurals.traffic_event_foot_plurals);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ApproximatedDistance format(Context context, double calculatedDistance) {
        // arondir à l'entier le plus proche par le bas au pas (step) près
        double rounded = Math.floor(calculatedDistance / step) * step;
        // Example with step 75: 480 ft gives floor(6.4) × 75 = 450, and anything under 75 ft gives
        // 0.
        rounded = rounded / divider;

        // French locale with grouping off. With divider 1 the rounded value is whole, so no
        // decimal separator appears.
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.FRENCH);
        numberFormat.setGroupingUsed(false);
        String format = numberFormat.format(rounded);

        // The whole foot count selects the plural form.
        String foot = context.getResources().getQuantityString(plurialUnitRessuource, (int) rounded);
        return new ApproximatedDistance(format, foot);
    }

}
