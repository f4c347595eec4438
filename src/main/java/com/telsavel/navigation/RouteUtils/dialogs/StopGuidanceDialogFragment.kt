/*
 * Asks the user to confirm quitting navigation, and confirms automatically after ten seconds. The
 * host activity must implement OnValidateStopGuidanceListener, which becomes the OK button's click
 * handler. onStart runs a countdown that shows the seconds left on that button and then clicks it.
 * onStop and onDismiss cancel the countdown.
 */
package com.telsavel.navigation.RouteUtils.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.telsavel.navigation.R

/**
 * Stop guidance dialog
 */
class StopGuidanceDialogFragment : DialogFragment() {

    private var countDownTimer: CountDownTimer? = null

    private var onYesClickListener: OnValidateStopGuidanceListener? = null

    /**
     * Callback interface to be notified when the user validate stop guidance
     *
     */
    interface OnValidateStopGuidanceListener : DialogInterface.OnClickListener

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Fails at attach time, since both the OK button and the timeout rely on this listener.
        onYesClickListener = if (activity is OnValidateStopGuidanceListener) {
            activity
        } else {
            throw IllegalArgumentException("Activity should implements OnValidateStopGuidanceListener")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog{
        val builder = AlertDialog.Builder(this.requireActivity())


        builder.setCancelable(true)
            .setMessage(R.string.dialog_quit_navigation)
            .setNeutralButton(android.R.string.cancel) { _, _ -> dismiss() }
            .setPositiveButton(android.R.string.ok, onYesClickListener)

        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        countDownTimer?.cancel()
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()

        val alertDialog = dialog as AlertDialog?
        val okButton = alertDialog?.getButton(AlertDialog.BUTTON_POSITIVE)
        val okText = getString(android.R.string.ok)

        var remainingTime: String

        // Recreated on every onStart: ten seconds in total, ticking every 500 ms.
        countDownTimer = object : CountDownTimer(10000, 500) {
            override fun onTick(millisUntilFinished: Long) {
                okButton?.isAllCaps = false
                // Integer division rounds down, so adding 1 rounds up: 9400 ms shows 10s, and 400
                // ms shows 1s.
                remainingTime = "${millisUntilFinished / 1000 + 1}s"
                okButton?.text = "$okText ( $remainingTime )"
            }

            override fun onFinish() {
                dismiss()
                // Sends the activity the same confirmation as a user's tap.
                okButton?.performClick()
            }
        }.start()
    }

    override fun onStop() {
        super.onStop()
        countDownTimer?.cancel()
    }

    companion object {
        /**
         * Key that DialogFactoryNG uses to find an instance that is already added.
         */
        val TAG: String = StopGuidanceDialogFragment::class.java.name
    }
}
