/*
 * Checks and requests the Bluetooth connect runtime permission, which exists only from Android 12
 * (API S); on older versions Bluetooth counts as authorized and no request is made. The three
 * helpers share no state and are exposed to Java through @JvmStatic. One checks the grant, one
 * reports whether a rationale should be shown, and one registers a result launcher and fires the
 * request.
 */
package com.telsavel.android.viamichelinmobile.middleware.navigation

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class BluetoothPermissionRequester {

    companion object {
        /**
         * Returns true on pre-S devices without checking, because the permission does not exist
         * there. For example, API 30 gives true, while API 31 needs an actual grant.
         */
        @JvmStatic
        fun bluetoothAuthorized(activity: Context) =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                    ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) == PackageManager.PERMISSION_GRANTED

        @JvmStatic
        fun shouldShowRationale(activity: Activity) =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.BLUETOOTH_CONNECT
            )

        @JvmStatic
        fun requestBluetoothPermission(
            activity: ComponentActivity,
            isAuthorizedCallBack: (isAuthorized: Boolean) -> Unit
        ) {
            // Registering on the registry directly, with no lifecycle owner, lets this run after
            // the activity has started. The fixed key makes every call use the same registry slot.
            val requestLauncher = activity.activityResultRegistry.register(
                "BluetoothPermissionRequest",
                ActivityResultContracts.RequestPermission()
            ) { isAuthorized ->
                // The result is delivered on the main thread after a 500 ms delay
                Handler(Looper.getMainLooper()).postDelayed({ isAuthorizedCallBack(isAuthorized) }, 500)
            }
            // Below API S nothing is launched, so the callback is never invoked. Callers therefore
            // rely on bluetoothAuthorized, which already returns true on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                requestLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT)
            }
        }

    }
}
