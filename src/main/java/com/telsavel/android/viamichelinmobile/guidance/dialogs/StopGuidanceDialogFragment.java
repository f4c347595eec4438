/*
 * Asks the user to confirm stopping guidance and confirms on its own after ten seconds. The host
 * activity must implement OnValidateStopGuidanceListener, which is checked in onAttach and wired
 * as the positive button's handler. onStart starts a countdown that relabels the OK button on each
 * tick; when it finishes, it dismisses the dialog and clicks that button. onStop and onDismiss
 * both cancel the timer.
 */
package com.telsavel.android.viamichelinmobile.guidance.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.telsavel.android.viamichelinmobile.R;

public class StopGuidanceDialogFragment extends DialogFragment {

    /**
     * Click listener that the host activity implements to receive the positive (stop guidance)
     * click.
     */
    public interface OnValidateStopGuidanceListener extends DialogInterface.OnClickListener {

    }

    public static final String TAG = StopGuidanceDialogFragment.class.getName();

    private CountDownTimer countDownTimer;
    private OnValidateStopGuidanceListener onYesClickListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onYesClickListener = (activity instanceof OnValidateStopGuidanceListener)
                ? (OnValidateStopGuidanceListener) activity
                : null;
        // Fails at attach time rather than later, when the OK button would have no handler.
        if (onYesClickListener == null) {
            throw new IllegalArgumentException("Activity should implements OnValidateStopGuidanceListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MichelinAlertDialogStyle);
        builder.setCancelable(true).setMessage(R.string.dialog_quit_navigation).setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Cancel only dismisses; the activity's listener is not called.
                dismiss();
            }
        }).setPositiveButton(android.R.string.ok, onYesClickListener);

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        countDownTimer.cancel();
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        final AlertDialog alertDialog = (AlertDialog) getDialog();
        final Button b = alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
        final String ok = getString(android.R.string.ok);
        // Runs for 10 000 ms with a tick every 500 ms, so the label refreshes twice per second.
        countDownTimer = new CountDownTimer(10000, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
                b.setAllCaps(false);
                // Integer division plus one rounds up: 9 400 ms left shows "10s", 8 999 ms shows
                // "9s" and 500 ms shows "1s".
                b.setText(ok + " ( " + ((millisUntilFinished / 1000) + 1) + "s )");
            }

            @Override
            public void onFinish() {
                // Dismissing first also cancels the timer through onDismiss. performClick then
                // fires the OK button as if the user had tapped it, which delivers the click to
                // the activity's listener.
                dismiss();
                b.performClick();
            }
        }.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        countDownTimer.cancel();
    }
}
