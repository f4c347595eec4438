/*
 * Shows and hides the route-calculation progress, location progress and location error dialogs for
 * one context, building each through DialogFactoryNG. All three show methods share one
 * isLoadingShown flag, so while one dialog is up the others' show requests are ignored. The hide
 * branches or a dialog's cancel listener reset the flag.
 */
package com.telsavel.navigation.RouteUtils.dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.telsavel.navigation.R

/**
 * Show/hide progress (loading) or error dialogs for user feedback
 *
 * @property context The context in witch the dialogs should be shown/hidden
 */
class ItineraryDialogView(private val context: Context) {

    /**
     * Kept so a later hide call can dismiss it; set to null when the user cancels it.
     */
    private var progressDialog: VMNProgressDialogNG? = null
    private var dialog: AlertDialog? = null
    /**
     * Example: after the calculation progress is shown, this is true, so
     * showLocationErrorDialog(true) does nothing until that progress is hidden or cancelled.
     */
    private var isLoadingShown = false

    fun showCalculationInProgress(show: Boolean, cancelListener: () -> Unit) {
        if (show) {
            if (!isLoadingShown) {
                isLoadingShown = showProgressDialog(context.getString(R.string.route_calculation_in_progress), true) { _ ->
                    cancelListener.invoke()
                    progressDialog = null
                    isLoadingShown = false
                }
            }
        } else {
            // Dismisses only when the flag is set, unlike the location variant below.
            if (isLoadingShown) {
                progressDialog?.dismiss()
                isLoadingShown = false
            }
        }
    }

    fun showCurrentLocationInProgress(show: Boolean, cancelListener: () -> Unit) {
        if (show) {
            if (!isLoadingShown) {
                // Not cancelable, so the back key cannot close it.
                isLoadingShown = showProgressDialog(context.getString(R.string.location_in_progress), false) { _ ->
                    cancelListener.invoke()
                    progressDialog = null
                    isLoadingShown = false
                }
            }
        } else {
            progressDialog?.dismiss()
            isLoadingShown = false
        }
    }

    fun showLocationErrorDialog(show: Boolean, cancelListener: () -> Unit) {
        if (show) {
            if (!isLoadingShown) {
                isLoadingShown = showDialog(context.getString(R.string.unable_to_find_location), true) { _ ->
                    cancelListener.invoke()
                    progressDialog = null
                    isLoadingShown = false
                }
            }
        } else {
            dialog?.dismiss()
            isLoadingShown = false
        }
    }

    /**
     * Reuses a dialog that is already showing. The result is read back from isShowing because
     * VMNProgressDialogNG.show() does nothing when its owner activity is missing or finishing,
     * which leaves the flag false.
     */
    private fun showProgressDialog(message: String, isCancelable: Boolean, listener: DialogInterface.OnCancelListener): Boolean {
        if (progressDialog?.isShowing != true) {
            progressDialog = DialogFactoryNG().showProgressDialog(context, message, isCancelable, listener)
        }

        return (progressDialog?.isShowing == true)
    }

    private fun showDialog(message: String, isCancelable: Boolean, listener: DialogInterface.OnCancelListener): Boolean {
        if (dialog?.isShowing != true) {
            dialog = DialogFactoryNG().showDialog(context, message, isCancelable, listener)
        }

        return (dialog?.isShowing == true)
    }

    fun showStopGuidanceDialog(activity: FragmentActivity) {
        DialogFactoryNG().displayStopGuidance(activity)
        // The empty lambda is never called, because the hide branch installs no listener.
        showCalculationInProgress(false) {}
    }
}
