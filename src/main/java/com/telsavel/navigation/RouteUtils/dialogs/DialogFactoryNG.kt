package com.telsavel.navigation.RouteUtils.dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.telsavel.navigation.R
import com.telsavel.android.viamichelinmobile.common.FragmentHelper

/**
 * A helper factory class to show dialog and manage their lifecycle (such as progress indicator
 * displayed during route calculation)
 */
class DialogFactoryNG {

    /**
     * Holds only the latest dialog; each call to showProgressDialog replaces it, and earlier
     * dialogs are no longer tracked here.
     */
    private lateinit var progressDialog: VMNProgressDialogNG

    /**
     * Displays a progress dialog with the specified message
     *
     * @param message The `String` message to display
     * @param cancelListener The `OnCancelListener` listener for this progress dialog
     * @return The displayed `ProgressDialog`
     */
    fun showProgressDialog(context: Context, message: String,
                           cancelListener: DialogInterface.OnCancelListener): VMNProgressDialogNG =
        showProgressDialog(context, message, true, cancelListener)

    /**
     * Displays a progress dialog with the specified message
     *
     * @param message The `String` message to display
     * @param cancelable Whether the dialog can be cancelled or not.
     * @param cancelListener The `OnCancelListener` listener for this progress dialog
     * @return The displayed `ProgressDialog`
     */
    fun showProgressDialog(context: Context, message: String, cancelable: Boolean,
                           cancelListener: DialogInterface.OnCancelListener): VMNProgressDialogNG {
        // A new dialog is built on every call, and nothing here dismisses one shown before.
        progressDialog = VMNProgressDialogNG(context)

        progressDialog.run {
            setTitle("")
            setMessage(message)
            isIndeterminate = true
            setCancelable(cancelable)
            setOnCancelListener(cancelListener)
            // VMNProgressDialogNG.show() does nothing unless the context is an Activity that is
            // not finishing, so the returned dialog may not be showing. Callers check isShowing.
            show()
        }

        return progressDialog
    }

    /**
     * Displays a dialog with the specified message
     *
     * @param message The `String` message to display
     * @param cancelable Whether the dialog can be cancelled or not.
     * @param cancelListener The `OnCancelListener` listener for this dialog
     * @return The displayed `AlertDialog`
     */
    fun showDialog(context: Context, message: String, cancelable: Boolean,
                   cancelListener: DialogInterface.OnCancelListener): AlertDialog =
        AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
            .setTitle("")
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> }
            .setCancelable(cancelable)
            .setOnCancelListener(cancelListener)
            .show()


    /**
     * Displays stop guidance dialog if current activity is running
     *
     * @param activity The current running activity
     */
    fun displayStopGuidance(activity: FragmentActivity?) {
        // A null activity shows nothing.
        if (activity != null) {
            val fragmentManager = activity.supportFragmentManager
            val fragment = retrieveStopGuidanceDialogFragment(activity)

            // Skips showing if the fragment is already added, so a second call while it is up does
            // nothing. Also skips if the fragment manager is destroyed, since no transaction can
            // be committed then.
            if (!fragment.isAdded && !fragmentManager.isDestroyed) {
                fragment.show(fragmentManager, StopGuidanceDialogFragment.TAG)
            }
        }
    }

    private fun retrieveStopGuidanceDialogFragment(activity: FragmentActivity): StopGuidanceDialogFragment {
        // Reuses the StopGuidanceDialogFragment registered under TAG. Otherwise a fresh instance
        // is created.
        val sgdf = FragmentHelper.getFragment(activity, StopGuidanceDialogFragment.TAG) as? StopGuidanceDialogFragment
        return sgdf ?: StopGuidanceDialogFragment()
    }
}
