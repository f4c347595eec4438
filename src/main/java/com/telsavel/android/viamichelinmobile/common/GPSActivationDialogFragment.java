/*
 * A Yes/No dialog asking the user to turn on location. Yes opens the system location settings and
 * No either dismisses the dialog or passes the decision to a GPSActivationListener. The message is
 * kept in a field, saved in onSaveInstanceState and read back in onCreateDialog, so it survives
 * recreation. setMessage works both before the dialog exists and while it is shown.
 */
package com.telsavel.android.viamichelinmobile.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;

public class GPSActivationDialogFragment extends DialogFragment {

    private static final String MESSAGE = "MESSAGE";

    public static final String TAG = "NAV_ERROR_DIALOG";
    String message;

    /**
     * Not saved with the instance state, so after recreation it stays null until setListener is
     * called again, and No then just dismisses.
     */
    private GPSActivationListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A saved message takes over from any value set before recreation.
        if (savedInstanceState != null) {
            message = savedInstanceState.getString(MESSAGE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MichelinAlertDialogStyle);
        builder.setCancelable(true);
        if (message != null) {
            builder.setMessage(message);
        }
        AlertDialog alertDialog = builder.create();
        // Back can still cancel the dialog, but a tap outside it cannot.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The result comes back to the host activity's onActivityResult with request code
                // 0, not to this fragment.
                getActivity().startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                alertDialog.dismiss();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With a listener set, the dialog is not dismissed here; the listener decides what
                // happens.
                if (listener == null) {
                    alertDialog.dismiss();
                } else {
                    listener.onGPSDialogDismissing();
                }
            }
        });
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Acting only on the key-up event makes one back press fire once; returning false
                // lets the dialog's own back handling (cancel) run as well.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    GPSActivationDialogFragment.this.getActivity().onBackPressed();
                }
                return false;
            }
        });
        return alertDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(MESSAGE, message);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.getDialog() != null) {
            // android.R.id.message is the AlertDialog's built-in message view; it exists by
            // onResume, so centring it here works.
            TextView textView = (TextView) this.getDialog().findViewById(android.R.id.message);
            if (textView != null) {
                textView.setGravity(Gravity.CENTER);
            }
        }
    }

    public void setMessage(String message) {
        this.message = message;
        AlertDialog alertDialog = (AlertDialog) this.getDialog();
        if (alertDialog != null) {
            alertDialog.setMessage(message);
        }
    }

    public void setListener(GPSActivationListener listener) {
        this.listener = listener;
    }
}
