package com.telsavel.android.viamichelinmobile.ui.utils.distance.imperial.vocal;

import android.content.Context;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.BaseVocalFormaterStrategy;
import com.telsavel.android.viamichelinmobile.ui.vocable.ApproximatedDistance;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * <pre>
 *      Distance en pieds, annoncée en miles.
 * </pre>
 */
public class MoreThanOneThousandFeetFormatStrategy extends BaseVocalFormaterStrategy {

    /**
     * Constructeur par défaut.
     */
    public MoreThanOneThousandFeetFormatStrategy() {
        // 528 feet is a tenth of a mile, so by default distances are announced in tenths.
        this(528); // 528 pieds
    }

    /**
     * @param step l'arrondi pour l'affichage de la distance en pieds. (ex si step egal 100 -> arrondi à la centaine de pieds la plus proche par le bas).
     */
    public MoreThanOneThousandFeetFormatStrategy(int step) {
        // Divider 5280 turns the rounded feet into miles.
        this(step, 5280);
    }

    /**
     * @param step
     * @param divider 
     */
    public MoreThanOneThousandFeetFormatStrategy(int step, int divider) {
        super(step, divider, R.plurals.traffic_event_miles_plurals);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ApproximatedDistance format(Context context, double calculatedDistance) {
        // arondir à l'entier le plus proche par le bas au pas (step) près
        double rounded = Math.floor(calculatedDistance / step) * step;
        // Example: 2000 ft with step 528 gives floor(3.79) × 528 = 1584, and divided by 5280 that
        // is 0.3.
        rounded = rounded / divider;

        // The English locale gives a decimal point, as in "0.3".
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
        numberFormat.setGroupingUsed(false);
        String format = numberFormat.format(rounded);

        double mileForPlurial = rounded;
        // Casting 1.5 to int would give 1 and the singular, so anything above one is forced to 2.
        // Exactly 1.0 stays singular, and values below one use quantity 0.
        if (mileForPlurial > 1) {
            mileForPlurial = 2; // pour que "miles" soit en plurial
        }
        String mile = context.getResources().getQuantityString(plurialUnitRessuource, (int) mileForPlurial);
        return new ApproximatedDistance(format, mile);
    }

}
