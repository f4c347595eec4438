/*
 * Holds a distance text and its unit text, and renders them either as plain text or as a span
 * whose unit part is resized.
 */
package com.garvetor.android.navigation.ui.vocable;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

public class ApproximatedDistance {

    String distance = "", unit = "";

    public ApproximatedDistance() {
    }

    public ApproximatedDistance(String distance, String unit) {
        this.distance = distance;
        this.unit = unit;
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        if (hasData()) {
            stringBuilder.append(distance);
            stringBuilder.append(" ");
            stringBuilder.append(unit);
        }
        return stringBuilder.toString();
    }

    /**
     * Both parts must be non-empty. If either one is empty, toString returns an empty string
     * instead of something like 300 m.
     */
    private boolean hasData() {
        return !distance.isEmpty() && !unit.isEmpty();
    }

    /**
     * For 300 and m the text is 300, two spaces, then m, six characters in all. The span covers
     * indexes 3 to 6, so both spaces and the unit are scaled by percentSize while the number keeps
     * its size.
     */
    public SpannableString toSpannableString(float percentSize) {
        String texte = distance + "  " + unit;
        SpannableString span = new SpannableString(texte);

        if (distance != null && texte != null && unit != null) {
            span.setSpan(new RelativeSizeSpan(percentSize), distance.length(), texte.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public String getDistance() {
        return distance;
    }

    public String getUnit() {
        return unit;
    }
}
