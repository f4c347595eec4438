package com.telsavel.navigation.RouteUtils.dialogs

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import com.telsavel.navigation.R

/**
 * Custom ProgressDialog which sets the given context as its owner activity when it is an Activity
 *
 * @see android.app.ProgressDialog
 */
class VMNProgressDialogNG(context: Context) :
    ProgressDialog(context, R.style.Theme_AppCompat_Light_Dialog_Alert) {

    init {
        if (context is Activity) {
            // Only an Activity context becomes the owner. With any other context, show() and
            // dismiss() never do anything.
            ownerActivity = context
        }
    }

    override fun show() {
        // Skips showing when the owner activity is missing or finishing.
        if (null != ownerActivity && !ownerActivity!!.isFinishing) {
            super.show()
        }
    }

    /**
     * Ensure to dismiss dialog only if owner activity is not finishing, and owner activity is not being destroyed due to any configuration change
     */
    override fun dismiss() {
        if (null != ownerActivity && !ownerActivity!!.isFinishing && !ownerActivity!!.isChangingConfigurations) {
            super.dismiss()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }
}
