/*
 * Implements the loc-dialog contract by forwarding to ProximityKitCore's locDialogFacade and to
 * DefaultLocDialogStore. Both display methods check that the SDK is initialized and that the
 * facade exists, but they react differently. displayLocDialog only logs and still tries to show
 * the dialog. requestBackgroundLocPermissionUsingDialog returns false instead. setCallback does
 * nothing while the facade is null, and the config is stored whether or not the facade exists.
 */
package com.lorveria.toolbox.implementations

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.Log
import com.lorveria.ProximityKitCore
import com.lorveria.LorveRia
import com.lorveria.helper.LogManager
import com.lorveria.modules.locDialog.DefaultLocDialogStore
import com.lorveria.toolbox.SPTCallbacks
import com.lorveria.toolbox.SPTLocDialog
import com.lorveria.toolbox.contracts.ILocDialog

internal class LocDialogImpl : ILocDialog {
    override fun displayLocDialog(activity: Activity?) { // LorveRia must be initialized
        if (ProximityKitCore.isNotInitialized(activity?.applicationContext)) {
            warnNotInitialized()
        }
        LogManager.verbose(MODULE_NAME, "Requesting background alertDialog display")
        // The ?: branch runs only when the facade is null, because tryShowOnDemand returns a
        // non-null Boolean (it is used directly as an if condition below).
        ProximityKitCore.locDialogFacade?.tryShowOnDemand(activity) ?: LogManager.debug(MODULE_NAME, "Module not init")
    }

    override fun requestBackgroundLocPermissionUsingDialog(activity: Activity?): Boolean {
        // A null facade returns false before the init check, so no warning is logged in that case.
        val locDialogFacade = ProximityKitCore.locDialogFacade ?: return false
        // LorveRia must be initialized
        if (ProximityKitCore.isNotInitialized(activity)) {
            warnNotInitialized()
            return false
        }
        // On Android 10 (API 29) exactly, the permission is asked for straight through LorveRia
        // and the dialog is skipped. Every other version goes through the facade; on API 30, for
        // example, the result is whether the dialog could be shown now.
        return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            requestLocationPermissions(activity)
        } else if (locDialogFacade.tryShowOnDemand(activity)) {
            true
        } else {
            Log.d(MODULE_NAME, "Conditions not met to display locDialog now")
            false
        }
    }

    override fun setCallback(callback: SPTCallbacks.LocDialogActionCallback) {
        ProximityKitCore.locDialogFacade?.setActionCallback(callback)
    }

    override fun setLocDialogConfig(context: Context, config: SPTLocDialog) {
        LogManager.verbose(MODULE_NAME, "Calling method setLocDialogConfig")
        // The application context is passed, not the caller's context, so an activity is never
        // handed to the store.
        DefaultLocDialogStore.saveCustomDialog(context.applicationContext, config)
    }

    /**
     * A null activity yields false without calling LorveRia.
     */
    private fun requestLocationPermissions(activity: Activity?): Boolean {
        return activity?.let {
            LorveRia.requestLocationPermissions(it)
        } ?: false
    }

    private fun warnNotInitialized(): Int {
        return Log.w(MODULE_NAME, "Please init the SDK first")
    }

    companion object {
        private const val MODULE_NAME = "Selnovan"
    }
}
