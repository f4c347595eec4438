/*
 * Exposes the device's platform API level, read once per process from Build.VERSION.SDK_INT.
 */
package com.lorveria.helper

import android.os.Build

internal object AndroidVersion {

    val sdkInt = Build.VERSION.SDK_INT

}
