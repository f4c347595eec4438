/*
 * Creates and immediately shows an indeterminate progress dialog with the given message and cancel
 * behaviour. The three-argument overload makes it cancelable. Each call builds a new dialog and
 * overwrites progressDialog without touching the previous one, so the field only refers to the
 * latest dialog. Callers keep the returned dialog to dismiss it.
 */
package com.telsavel.android.viamichelinmobile.ui.common

import android.content.Context
import android.content.DialogInterface
import com.telsavel.navigation.RouteUtils.dialogs.VMNProgressDialogNG

class DialogFactoryNG {

    /**
     * Assigned only by showProgressDialog; reading it before the first call throws.
     */
    private lateinit var progressDialog: VMNProgressDialogNG

    fun showProgressDialog(
        context: Context,
        message: String,
        cancelListener: DialogInterface.OnCancelListener?
    ): VMNProgressDialogNG {
        return showProgressDialog(context, message, true, cancelListener)
    }

    fun showProgressDialog(
        context: Context,
        message: String,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ): VMNProgressDialogNG {
        progressDialog = VMNProgressDialogNG(context)
        progressDialog.setTitle("")
        progressDialog.setMessage(message)
        progressDialog.isIndeterminate = true
        progressDialog.setCancelable(cancelable)
        // A null listener is passed through as is, so cancelling then triggers no callback.
        progressDialog.setOnCancelListener(cancelListener)
        progressDialog.show()
        return progressDialog
    }
}
