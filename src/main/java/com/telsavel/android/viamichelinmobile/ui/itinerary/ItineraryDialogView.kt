/*
 * Shows and hides a progress dialog for route calculation or current-location lookup, and shows or
 * closes error dialogs through CustomDialogFragmentNG. Both progress methods share one dialog
 * reference and one isLoadingShown flag. As a result, a show request while either dialog is up is
 * ignored, and hiding either one dismisses whichever dialog is current. Cancelling a dialog runs
 * the caller's listener and resets both fields.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary

import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.ui.common.CustomDialogFragmentNG
import com.telsavel.android.viamichelinmobile.ui.common.DialogFactoryNG
import com.telsavel.navigation.RouteUtils.dialogs.VMNProgressDialogNG

class ItineraryDialogView(val context: Context) {

    /**
     * This flag stays true while a progress dialog from this view is considered visible, and it
     * blocks creation of a second dialog.
     */
    private var isLoadingShown: Boolean = false
    private var progressDialog: VMNProgressDialogNG? = null

    fun showCalculationInProgress(show: Boolean,
                                  cancelListener: () -> Unit) {

        if (show) {
            if (!isLoadingShown) {
                isLoadingShown = showProgressDialog(context.getString(R.string.route_calculation_in_progress),
                        true,
                        { dialog ->
                            cancelListener.invoke()
                            progressDialog = null
                            isLoadingShown = false
                        })
            }
        } else {
            progressDialog?.dismiss()
            // Dismissing keeps the reference, so the next show finds it not showing and builds a
            // new dialog.
            isLoadingShown = false
        }
    }

    fun showCurrentLocationInProgress(show: Boolean,
                                      cancelListener: () -> Unit) {

        if (show) {
            if (!isLoadingShown) {
                isLoadingShown = showProgressDialog(context.getString(R.string.location_in_progress),
                        false,
                        { dialog ->
                            cancelListener.invoke()
                            progressDialog = null
                            isLoadingShown = false
                        })
            }
        } else {
            progressDialog?.dismiss()
            isLoadingShown = false
        }
    }

    private fun showProgressDialog(message: String,
                                   cancelable: Boolean,
                                   listener: DialogInterface.OnCancelListener?): Boolean {
        // The existing dialog is reused only while it is still showing. Otherwise the factory
        // builds a new one.
        if (!(null != progressDialog && progressDialog!!.isShowing)) {
            progressDialog = DialogFactoryNG().showProgressDialog(context, message, cancelable, listener)
        }
        // The result becomes isLoadingShown. If the dialog does not report isShowing, false is
        // returned and the next show(true) call tries again.
        return progressDialog!!.isShowing
    }

    fun displayError(activity: FragmentActivity?, errorMessage: String, closeListener: () -> Unit) {
        // When the activity is null, nothing is shown and closeListener is never called.
        activity?.let {
            CustomDialogFragmentNG.Displayer.display(activity, activity.getString(R.string.error), errorMessage) {
                closeListener.invoke()
            }
        }
    }

    fun closeError(activity: FragmentActivity) {
        CustomDialogFragmentNG.Displayer.closeError(activity)
    }
}
