/*
 * Reports every device as a phone: isTablet returns false whatever context it receives.
 */
package com.telsavel.android.viamichelinmobile.common.tablet;

import android.content.Context;

public class TabletDetector {

    public static boolean isTablet(Context context) {
        return false;
    }
}
