/*
 * Holds a distance text and its unit as produced by the approximaters, and renders them as plain
 * text or as a SpannableString whose unit part is resized. The fields are package-private and the
 * speech strategies in this package read them directly.
 */
package com.telsavel.android.viamichelinmobile.ui.vocable;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;

public class ApproximatedDistance {
    String distance;
    String unit;

    public ApproximatedDistance(String distance, String unit) {
        this.distance = distance;
        this.unit = unit;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // Both parts must be non-empty for anything to print, so the empty fallback result gives
        // an empty string, and because hasData calls isEmpty neither field may be null here.
        if(hasData()) {
            builder.append(distance);
            builder.append(" ");
            builder.append(unit);
        }

        return builder.toString();
    }

    private boolean hasData() {
        return !distance.isEmpty() && !unit.isEmpty();
    }

    public SpannableString toSpannableString(float size){
        String toShow = this.distance +" "+this.unit;
        SpannableString spannableString = new SpannableString(toShow);
        // The span starts at the end of the distance and runs to the end of the text, covering the
        // space and the unit: for "12" and "km" it spans indices 2 to 5 of "12 km".
        if (this.distance != null && toShow != null && this.unit != null) {
            spannableString.setSpan(new RelativeSizeSpan(size), this.distance.length(), toShow.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public SpannableString toAbsoluteSpannableString(int size, boolean isPixelSize){
        String toShow = this.distance +" "+this.unit;
        SpannableString spannableString = new SpannableString(toShow);
        // A true flag makes AbsoluteSizeSpan read size in density-independent pixels, and false in
        // pixels.
        if (this.distance != null && toShow != null && this.unit != null) {
            spannableString.setSpan(new AbsoluteSizeSpan(size, isPixelSize), this.distance.length(), toShow.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public String getDistance() {
        return distance;
    }

    public String getUnit() {
        return unit;
    }
}
