/*
 * Helpers that read the display density and metrics to name a density bucket and to convert dp to
 * pixels.
 */
package com.telsavel.android.viamichelinmobile.global

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue

object DeviceUtils {

    @JvmStatic
    fun getDensityName(context: Context): String {
        // Thresholds are inclusive upper bounds checked in order: 2.625 passes the 1.0, 1.5 and
        // 2.0 checks and gives XXHDPI, and anything above 3.0 gives XXXHDPI.
        val density = context.resources.displayMetrics.density
        if (density <= 1.0f) {
            return MDPI
        }
        if (density <= 1.5) {
            return HDPI
        }
        if (density <= 2.0) {
            return XHDPI
        }
        return if (density <= 3.0) {
            XXHDPI
        } else XXXHDPI

    }

    @JvmStatic
    fun dp2px(resource: Resources, dp: Int): Int {
        // applyDimension multiplies dp by the density and toInt truncates, so 3 dp at density 1.5
        // gives 4.5 and returns 4.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resource.displayMetrics).toInt()
    }

    @JvmStatic
    fun Int.getPx(): Int{
       // Reads Resources.getSystem() instead of a Context and truncates like dp2px, so 10 at
       // density 2.75 returns 27.
       return (this * Resources.getSystem().displayMetrics.density).toInt()
    }

    @JvmStatic
    fun getDisplayMetrics(activity: Activity):DisplayMetrics{
        val displayMetrics = DisplayMetrics()
        // Fills a fresh DisplayMetrics from the activity's default display.
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics
    }
}
