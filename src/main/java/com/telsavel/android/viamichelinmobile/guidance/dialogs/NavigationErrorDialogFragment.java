/*
 * Shows a cancellable error alert with an optional title and message, and keeps both across
 * recreation through the saved-instance bundle. setMessage and setTitle may be called before or
 * after the dialog exists: they always store the text, and they push it into the live dialog only
 * when one is present. onCreateDialog restores any saved text first, so a recreated dialog shows
 * what was last set. Releases of the back key are passed to the host activity's back handling.
 */
package com.telsavel.android.viamichelinmobile.guidance.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.telsavel.android.viamichelinmobile.R;

public class NavigationErrorDialogFragment extends DialogFragment {

    public static final String TAG = "NAV_ERROR_DIALOG";

    private static final String MESSAGE = "MESSAGE";
    private static final String TITLE = "title";

    /**
     * Current dialog text; a null value leaves that part out of the builder.
     */
    String message;
    String title;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            message = savedInstanceState.getString(MESSAGE);
            title = savedInstanceState.getString(TITLE);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MichelinAlertDialogStyle);
        builder.setCancelable(true);
        if (message != null) {
            builder.setMessage(message);
        }
        if (title != null) {
            builder.setTitle(title);
        }
        final AlertDialog d = builder.create();
        // Touches outside the dialog are ignored, but setCancelable(true) still lets the back key
        // cancel it.
        d.setCanceledOnTouchOutside(false);

        d.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only non-down actions pass, so one back press calls onBackPressed once instead
                // of on both down and up. Returning false leaves the event to the dialog's default
                // key handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
                    getActivity().onBackPressed();
                }
                return false;
            }
        });
        return d;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(MESSAGE, message);
        outState.putString(TITLE, title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // DialogFragment shows its dialog in onStart, so by onResume the AlertDialog's standard
        // message TextView can be found and centred.
        if (getDialog() != null) {
            TextView message = (TextView) getDialog().findViewById(android.R.id.message);
            if (message != null) {
                message.setGravity(Gravity.CENTER);
            }
        }
    }

    public void setMessage(String message) {
        this.message = message;
        // getDialog() is null before onCreateDialog runs; in that case only the field changes, and
        // the builder picks the value up later.
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog != null) {
            alertDialog.setMessage(message);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog != null) {
            alertDialog.setTitle(title);
        }
    }
}
