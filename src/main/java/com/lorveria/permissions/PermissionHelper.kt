package com.lorveria.permissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.lorveria.helper.SharedPrefHelper

/**
 * Helper class for runtime permission operations in the SDK.
 *
 * Encapsulates logic for:
 *  - checking permission grants
 *  - marking requests states
 *  - querying declared permissions
 *
 */
open class PermissionHelper {

    companion object {

        /**
         * Determines if permission checks should run. Currently always `true`.
         *
         * @return `true` when permission checks are active.
         */
        private fun checkEnabled(): Boolean =
            true
    }

    /**
     * Checks whether a permission has been marked as requested before.
     *
     * @param context The Android context.
     * @param permission The permission string to check.
     * @return The stored flag, `false` if none was stored.
     */
    private fun wasPermissionRequested(context: Context, permission: String) =
            SharedPrefHelper.getBoolean2(context, permission, false )

    /**
     * Checks whether a permission is currently denied.
     *
     * @param context The Android context.
     * @param permission The permission string to verify.
     * @return `true` if the permission is denied and checks are enabled, `false` otherwise.
     */
    private fun isPermissionDenied(context: Context, permission: String) =
        if(checkEnabled()){
            // checkEnabled is constant true, so this always reflects the real grant state.
            ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED
        }else{
            false
        }

    /**
     * Requests one or more runtime permissions from the user.
     *
     * This method updates the shared flag for each permission to indicate
     * that a request was made before calling the system `requestPermissions` API.
     *
     * @param activity The Activity used to initiate the request.
     * @param permissions The set of permission strings to request.
     */
    open fun requestPermissions(activity: Activity?, permissions: Array<String>){
        // Flags are written before the system dialog opens, so they stay set even if the user
        // dismisses it. With a null activity nothing is stored or requested.
        for(permission in permissions){
            activity?.let { markPermissionRequested(it.applicationContext, permission) }
        }
        // Results arrive in the activity's onRequestPermissionsResult with this request code.
        activity?.requestPermissions(permissions, 44245)
    }

/**
 * Retrieves the subset of declared permissions that are currently granted.
 *
 * @param context The Android context.
 * @return An array of granted permission strings, or `null` if no permissions are
 * declared or the package is not found.
 */
    fun getGrantedPermissions(context: Context) : Array<String>? {
        // Null covers both a missing package and a manifest with no declared permissions. Declared
        // permissions with none granted give an empty array.
        loadPackageInfo(context)?.let {
            val requestedPermissions = it.requestedPermissions
            if (!requestedPermissions.isNullOrEmpty()) {
                val permsGranted = mutableListOf<String>()
                for (p in requestedPermissions) {
                    val permissionState = ContextCompat.checkSelfPermission(context, p)
                    if (permissionState == PackageManager.PERMISSION_GRANTED) {
                        permsGranted.add(p)
                    }
                }
                return permsGranted.toTypedArray()
            }
        }
        return null
    }

    /**
     * Checks whether a permission has been permanently denied.
     *
     * A permission is considered permanently denied if it is currently denied
     * and the user's rationale has not been hidden.
     *
     * @param context The Android context.
     * @param permission The permission string to verify.
     * @return `true` if permanently denied, `false` otherwise.
     */
    fun isPermanentlyDenied(context: Context, permission: String) =
        isPermissionDenied(context, permission) && !isRationaleHidden(context, permission)

    /**
     * Indicates whether a given permission key is declared in the manifest and currently granted.
     *
     * @param context The Android context.
     * @param permissionKey The permission key to verify.
     * @return `true` if declared and granted, `false` otherwise.
     */
    fun isPermissionDeclared(context: Context, permissionKey: String): Boolean {
        val packageInfo = loadPackageInfo(context) ?: return false
        val requestedPermissions = packageInfo.requestedPermissions
        if (requestedPermissions.isNullOrEmpty()) {
            return false
        }
        for (p in requestedPermissions) {
            // A grant alone is not enough. The key must also appear in the manifest list.
            if(ContextCompat.checkSelfPermission(context, permissionKey) ==
                PackageManager.PERMISSION_GRANTED && p == permissionKey) {
                return true
            }
        }
        return false
    }

    /**
     * Marks that a permission has been requested before.
     *
     * This flag is used to determine whether future requests should be allowed
     * based on consent or rationale policies.
     *
     * @param context The Android context.
     * @param permission The permission string to mark as requested.
     */
    fun markPermissionRequested(context: Context, permission: String) {
        // The flag is stored under the permission string itself as the preference key, and nothing
        // here resets it.
        SharedPrefHelper.putBoolean2(context, permission, true)
    }

    /**
     * Checks if the user has hidden the permission rationale.
     *
     * Returns `true` if the context is an Activity and [ActivityCompat.shouldShowRequestPermissionRationale]
     * returns `false` for the given permission.
     *
     * @param context The Android context.
     * @param permission The permission string to check.
     * @return `true` if rationale is hidden, `false` otherwise.
     */
    private fun isRationaleHidden(context: Context, permission: String): Boolean {
        // A non-Activity context always yields false. isPermanentlyDenied then falls back to a
        // plain denial check, and isPermissionRequestable returns false.
        var hidden = false
        if (context is Activity) {
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after the user chose not to be asked again. isPermissionRequestable uses the stored
            // request flag to tell these apart.
            hidden =
                !ActivityCompat.shouldShowRequestPermissionRationale(context, permission)
        }
        return hidden
    }

    private fun loadPackageInfo(context: Context): PackageInfo? {
        var packageInfo: PackageInfo? = null
        try {
            // GET_PERMISSIONS is required for requestedPermissions to be filled in.
            packageInfo = context.packageManager.getPackageInfo(
                context.packageName, PackageManager.GET_PERMISSIONS)
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package is only logged. Callers get null and treat it as having no
            // declared permissions.
            e.printStackTrace()
        }
        return packageInfo
    }

    /**
     * Determines whether a permission request (dialog) should be displayed.
     *
     * @param context The Android context.
     * @param permission The permission string to check.
     * @return `true` if the permission is denied, rationale is hidden, and a prior
     * request was made, otherwise `false`.
     */
    fun isPermissionRequestable(context: Context, permission: String) =
        isPermissionDenied(context, permission) && isRationaleHidden(
            context,
            permission
        ) && wasPermissionRequested(context, permission)
}
