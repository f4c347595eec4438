package com.lorveria.modules.locDialog

import android.app.Activity
import android.app.AlertDialog
import com.lorveria.toolbox.SPTLocDialog

/**
 * A null config falls back to LocDialog() defaults. With a null callback the buttons only close
 * the dialog.
 */
class LocDialogPresenter(conf: LocDialog?, private val callback: SPTLocDialog.DialogListener?) {
    private val config = conf ?: LocDialog()

    /**
     * Builds and display the prepopup
     *
     * @param activity Activity of which the context will be used
     */
    fun show(activity: Activity) {
        val alertDialogBuilder = AlertDialog.Builder(activity)

        alertDialogBuilder.setMessage(config.message)
        alertDialogBuilder.setTitle(config.title)

        alertDialogBuilder.setPositiveButton(config.okButText) { _, _ ->
            callback?.onDialogResult(true)
        }

        alertDialogBuilder.setNegativeButton(config.nokButText) { _, _ ->
            callback?.onDialogResult(false)
        }

        // Create alert dialog object
        alertDialogBuilder.create()

        // For cancellation, call callback with false
        alertDialogBuilder.setOnCancelListener { callback?.onDialogResult(false) }

        // show() builds from the builder's current state, so the cancel listener set above
        // applies. A back press or outside touch reports false, like the negative button.
        alertDialogBuilder.show()
    }
}
