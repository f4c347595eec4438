/*
 * Reads the default display's width and height in pixels and converts density-independent pixels
 * to pixels, each a static helper that only needs a Context.
 */
package com.sylario.adinapps.utils;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class DeviceInfo {

    public static final int getScreenWidth(final Context context) {
        final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        return display.getWidth();
    }

    public static final int getScreenHeight(final Context context) {
        final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        return display.getHeight();
    }

    public static final int getPixelFromDP(final Context context, final int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

}
