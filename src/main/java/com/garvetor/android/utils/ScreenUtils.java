package com.garvetor.android.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen size helpers of the garvetor libraries.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * @return the given dp value in pixels for the context's screen density
     */
    public static int convertDpToPixel(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
