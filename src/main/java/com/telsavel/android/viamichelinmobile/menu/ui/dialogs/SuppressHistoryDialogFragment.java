/*
 * Asks the user to confirm deleting all stored history. display reuses a fragment already
 * registered under TAG, or creates one, then sets the message and shows the dialog only when none
 * is visible and the message is not empty. The message is kept in a field, saved across recreation
 * under the MESSAGE key and read back in onCreateDialog. OK deletes every history entry through
 * the database and then posts a ValidateSuppressOfHistoryEvent on the UI bus. Cancel only
 * dismisses the dialog.
 */
package com.telsavel.android.viamichelinmobile.menu.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.FragmentHelper;
import com.telsavel.android.viamichelinmobile.common.database.TelsaVelDatabase;
import com.telsavel.android.viamichelinmobile.menu.events.ValidateSuppressOfHistoryEvent;
import com.telsavel.android.viamichelinmobile.ui.common.utils.BusUiProvider;

public class SuppressHistoryDialogFragment extends DialogFragment {

    public static final  String TAG       = "SUPPRESS_HISTORY_DIALOG";
    private static final String MESSAGE   = "MESSAGE";

    String message;

    /**
     * Display the dialog and set a message.
     *
     * @param activity The current activity
     */
    public static void display(final FragmentActivity activity) {
        // A null activity is ignored without showing anything.
        if (activity != null) {
            final SuppressHistoryDialogFragment dialog = retrieveSuppressHistoryDialog(activity);
            final String message = activity.getString(R.string.dialog_suppress_history_message);
            dialog.setMessage(message);
            // If the retrieved fragment already has a visible dialog, no second one is shown. An
            // empty message string also stops the dialog from appearing.
            if ((dialog.getDialog() == null || !dialog.getDialog().isShowing()) && !TextUtils.isEmpty(message)) {
                dialog.show(activity.getSupportFragmentManager(), TAG);
            }
        }
    }

    /**
     * Try to retrieve the current display dialog according to the TAG. If it doesn't exist then create it.
     *
     * @param activity The activity
     * @return The DialogFragment
     */
    private static SuppressHistoryDialogFragment retrieveSuppressHistoryDialog(FragmentActivity activity) {
        SuppressHistoryDialogFragment dialog = (SuppressHistoryDialogFragment) FragmentHelper.getFragment(activity,
                TAG);
        if (dialog == null) {
            dialog = new SuppressHistoryDialogFragment();
        }
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The framework recreates the fragment with its message field null, so the field is
        // restored from the saved bundle before the dialog is built.
        if (savedInstanceState != null) {
            message = savedInstanceState.getString(MESSAGE);
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.MichelinAlertDialogStyle);
        builder.setCancelable(true);

        // If no message was set, the dialog is built without a message.
        if (message != null) {
            builder.setMessage(message);
        }
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The deletion finishes before the event is posted, so subscribers
                        // reacting to the event find the history already empty.
                        TelsaVelDatabase.getInstance(getContext()).getHistoryDB().deleteAllHistories();
                        BusUiProvider.getInstance().post(new ValidateSuppressOfHistoryEvent());
                    }
                });
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(MESSAGE,
                message);
    }

    /**
     * Center the message text of the dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The checks cover a fragment that has no dialog and a dialog whose layout has no message
        // view.
        if (getDialog() != null) {
            final TextView vmessage = (TextView) getDialog().findViewById(android.R.id.message);
            if (vmessage != null) {
                vmessage.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Sets the field and, if the dialog already exists, updates its shown text as well. Before
     * onCreateDialog runs, only the field changes, and onCreateDialog picks it up.
     */
    public void setMessage(final String message) {
        this.message = message;
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }
}
