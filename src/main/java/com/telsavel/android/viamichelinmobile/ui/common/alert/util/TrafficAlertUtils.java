/*
 * Resolves alert picto drawables and wording strings from app resources.
 */
package com.telsavel.android.viamichelinmobile.ui.common.alert.util;

import android.content.Context;

import com.telsavel.android.viamichelinmobile.R;

public class TrafficAlertUtils {
    private final static String IMAGE_BASE_NAME = "mapiconpoi";

    public static int getImageIdentifier(final Context context, final String pNumPictoAlert) {
        // Looks the drawable up by its composed name, so "7" becomes mapiconpoi7; Android returns
        // 0 when no such drawable exists.
        return context.getResources().getIdentifier(IMAGE_BASE_NAME + pNumPictoAlert, "drawable", context.getPackageName());
    }

    // Wording numbers are 1-based indexes into the traffic_event array
    public static String getAlertWording(final Context context, final int numWordingAlert) {
        final String[] res = context.getResources().getStringArray(R.array.traffic_event);

        // Out-of-range numbers, including 0 and the parser's -1, yield an empty string instead of
        // throwing.
        if (numWordingAlert > 0 && numWordingAlert <= res.length) {
            return res[numWordingAlert - 1];
        }
        return "";
    }
}
