/*
 * Shows a rating alert dialog with yes and no buttons, plus a "later" button when the type equals
 * ShowRatingAction.FEEDBACK_DIALOG. Every button click and the dismissal are forwarded to a
 * RatingListener set through setListener. Callers set the message and type before the dialog is
 * built. Both values are written to the saved bundle and read back in onCreateDialog, so a
 * recreated dialog keeps its text and buttons. The listener is not saved and is cleared in
 * onDestroy.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching.action.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.lifecycle.launching.action.ShowRatingAction

class RatingDialogFragment : DialogFragment() {

    internal var message: String? = null
    internal var type: Long = 0

    private var listener: RatingListener? = null

    override fun onDismiss(dialog: DialogInterface) {
        // The listener gets the fragment itself, so it can tell which dialog went away; it is
        // called before the framework's own dismissal handling.
        listener?.onDismissListener(this)
        super.onDismiss(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Retain this fragment when activity is re-initialized
        retainInstance = true

        // Values from a recreated instance override whatever the fields hold, keeping the text and
        // the button set that were shown before.
        if (savedInstanceState != null) {
            message = savedInstanceState.getString(MESSAGE)
            type = savedInstanceState.getLong(TYPE)
        }

        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity(), R.style.MichelinAlertDialogStyle)
        builder.setCancelable(true)
        message?.let {
            builder.setMessage(it)
        }
        val dialog: AlertDialog = builder.create()
        // Back can still cancel the dialog, since cancelable is true, but a tap outside it cannot.
        dialog.setCanceledOnTouchOutside(false)

        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.yes),
                DialogInterface.OnClickListener { _, _ -> listener?.onYesClickListener() })

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.no),
                DialogInterface.OnClickListener { _, _ -> listener?.onNoClickListener() })

        // Other type values, including the default 0, get only the yes and no buttons.
        if (type == ShowRatingAction.FEEDBACK_DIALOG) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                    getString(R.string.rating_later),
                    DialogInterface.OnClickListener { _, _ -> listener?.onLaterClickListener() })
        }

        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(MESSAGE, message)
        outState.putLong(TYPE, type)
    }

    // center the message text of the dialog
    override fun onResume() {
        super.onResume()
        // The message view belongs to the AlertDialog's content, so it is looked up once the
        // dialog has been shown; if it is missing, the safe call skips the centering.
        val messageText = dialog?.findViewById<TextView>(android.R.id.message)
        messageText?.gravity = Gravity.CENTER
    }

    fun setMessage(message: String) {
        this.message = message
        // Before onCreateDialog runs there is no dialog, and the stored field is used when the
        // dialog is built; after that the visible text is updated too.
        val dialog = dialog as AlertDialog?
        dialog?.setMessage(message)
    }

    fun setType(type: Long) {
        this.type = type
    }

    fun setListener(listener: RatingListener) {
        this.listener = listener
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, clicks or dismissals that arrive later reach no listener.
        this.listener = null
    }

    companion object {
        private val MESSAGE = "MESSAGE"
        private val TYPE = "TYPE"
        val TAG: String = "RATING_DIALOG"
    }
}
