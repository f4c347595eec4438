package com.telsavel.android.common

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

fun checkPermission(permissionMap: Map<String, Boolean>, permission: String) =
        permissionMap[permission] ?: false

/**
 * Location and notification permission checks of the app.
 */
object PermissionHelper {

    private fun isGranted(context: Context, permission: String) =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** Fine or coarse location is granted */
    fun isLocationPermissionGranted(context: Context) =
            isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    || isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** Only the coarse (approximate) location is granted */
    fun isLocationPermissionGrantedButImprecise(activity: Activity) =
            isGranted(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && !isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)

    /** The system would explain why the precise location is asked for: it was refused once */
    fun shouldShowRationalForLocation(activity: Activity) =
            ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)

    /** Location is granted, or it was asked for and refused */
    fun isLocationPermissionCalledOrGranted(activity: Activity) =
            isLocationPermissionGranted(activity) || shouldShowRationalForLocation(activity)

    /** Notifications need no permission before Android 13; else it is granted, or it was asked for and refused */
    fun isNotifPermissionCalledOrGranted(activity: Activity) =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    || isGranted(activity, Manifest.permission.POST_NOTIFICATIONS)
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)
}
