/*
 * Shows a single titled message dialog per activity, found under TAG in the fragment manager.
 * Displayer finds or creates the fragment, updates its text and close callback, and shows it only
 * when it is not already visible or added. Message and title are written to saved state and
 * restored on recreation, but closeListener is not, so a recreated dialog has no callback. Both
 * the OK button and cancelling invoke closeListener.
 */
package com.telsavel.android.viamichelinmobile.ui.common

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.telsavel.android.viamichelinmobile.R

class CustomDialogFragmentNG : DialogFragment() {
    internal var message: String? = null
    internal var title: String? = null
    /**
     * Set by Displayer after lookup, so a reused dialog calls the latest caller's callback instead
     * of the earlier one.
     */
    internal var closeListener: (() -> Unit)? = null

    /**
     * Reuses the dialog already registered under [TAG], if any, instead of always creating a new one.
     */
    object Displayer {
        fun display(
            activity: FragmentActivity?,
            title: String,
            messageError: String,
            closeListener: () -> Unit
        ): CustomDialogFragmentNG? =
            activity?.let {
                // Updating an existing fragment before the show check means a second call while
                // the dialog is visible swaps its text in place without showing it twice.
                val customDialogFragmentNG = retrieveCustomDialog(activity)
                customDialogFragmentNG.setMessage(messageError)
                customDialogFragmentNG.setTitle(title)
                customDialogFragmentNG.closeListener = closeListener
                val dialog = customDialogFragmentNG.dialog

                // Shows only if no dialog is visible, the message has text, and the fragment is
                // not attached. A message with no text still updates the fields but never opens a
                // new dialog.
                if ((dialog == null || !dialog.isShowing) &&
                    !TextUtils.isEmpty(messageError) &&
                    !customDialogFragmentNG.isAdded
                ) {
                    customDialogFragmentNG.show(activity.supportFragmentManager, TAG)
                }

                customDialogFragmentNG
            }

        /**
         * Does nothing when no CustomDialogFragmentNG is registered under TAG.
         */
        fun closeError(activity: FragmentActivity) {
            val customDialogFragmentNG =
                activity.supportFragmentManager.findFragmentByTag(TAG) as? CustomDialogFragmentNG
            customDialogFragmentNG?.dismiss()
        }

        private fun retrieveCustomDialog(activity: FragmentActivity): CustomDialogFragmentNG =
            (activity.supportFragmentManager.findFragmentByTag(TAG) as? CustomDialogFragmentNG)
                ?: CustomDialogFragmentNG()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // On recreation these restore the text saved in onSaveInstanceState, overriding whatever
        // the fields held.
        if (savedInstanceState != null) {
            message = savedInstanceState.getString(MESSAGE)
            title = savedInstanceState.getString(TITLE)
        }
        val builder = AlertDialog.Builder(requireActivity(), R.style.MichelinAlertDialogStyle)
        builder.setCancelable(true)
        message?.let { builder.setMessage(it) }
        title?.let { builder.setTitle(it) }
        // Dismisses first, then notifies; dismissing alone does not go through onCancel, so the
        // callback runs once here.
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            dismiss()
            closeListener?.invoke()
        }
        return builder.create()
    }

    /**
     * Because the dialog is cancelable, back press or an outside tap lands here and still notifies
     * the caller.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        closeListener?.invoke()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(MESSAGE, message)
        outState.putString(TITLE, title)
    }

    override fun onResume() {
        super.onResume()
        // Re-applied on each resume because the message TextView belongs to the built AlertDialog,
        // not to a layout of this fragment.
        dialog?.findViewById<TextView>(android.R.id.message)?.gravity = Gravity.CENTER
    }

    /**
     * Stores the text for the next onCreateDialog and also updates the live AlertDialog if one
     * exists.
     */
    fun setMessage(message: String) {
        this.message = message
        (dialog as? AlertDialog)?.setMessage(message)
    }

    fun setTitle(title: String) {
        this.title = title
        (dialog as? AlertDialog)?.setTitle(title)
    }

    companion object {
        const val TAG = "CUSTOM_DIALOG"
        private const val MESSAGE = "MESSAGE"
        private const val TITLE = "TITLE"
    }
}
