package com.telsavel.android.viamichelinmobile.home.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.rating.RatingListener;

/**
 * Rate App Dialog Fragment
 */
public class RatingDialogFragment extends DialogFragment {

    /**
     * Tag for finding this fragment through the fragment manager; the MESSAGE and TYPE keys below
     * name the saved-state entries.
     */
    public static final String TAG = "RATING_DIALOG";
    private static final String MESSAGE = "MESSAGE";
    private static final String TYPE = "TYPE";
    private RatingListener listener;
    String message;
    long type;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; values
     * are passed through the setters instead.
     */
    public RatingDialogFragment() {
    }

    /**
     * This function is called when the fragment is created
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //Allow fragment to retain its instance across activity recreation
        setRetainInstance(true);

        // Bundle has a higher priority than the values set by the setters.
        if (savedInstanceState != null) {
            message = savedInstanceState.getString(MESSAGE);
            // Type is 0 when the bundle has no entry, which hides the "later" button.
            type = savedInstanceState.getLong(TYPE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MichelinAlertDialogStyle);
        builder.setCancelable(true);

        if (message != null) {
            builder.setMessage(message);
        }

        final AlertDialog alertDialog = builder.create();

        // Touching outside does not dismiss, but the back key still cancels because the builder is
        // cancelable.
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) {
                    listener.onYesClickListener();
                }
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onNoClickListener();
                }
            }
        });

        // Only this type offers a "later" choice
        if (type == 1L) {
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.rating_later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onLaterClickListener();
                    }
                }
            });
        }

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    // Reacts on key-up only, so one press forwards a single back to the activity;
                    // returning false leaves the key to the dialog, which also cancels.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        getActivity().onBackPressed();
                    }
                }
                return false;
            }
        });
        return alertDialog;
    }

    /**
     * This function will save data before rotation
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null message is saved as null and restored as null, so no message text is set after
        // recreation.
        outState.putString(MESSAGE, message);
        outState.putLong(TYPE, type);
    }

    @Override
    public void onResume() {
        super.onResume();
        // We try to get the dialog message view to apply gravity in it.
        if (getDialog() != null) {
            // AlertDialog builds its content view only once shown, so this lookup can return null
            // earlier.
            TextView messageView = (TextView) getDialog().findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            }
        }
    }

    /**
     * Set the message to display
     *
     * @param message message to display
     */
    public void setMessage(final String message) {
        this.message = message;
        // Updates a dialog already on screen; otherwise the field is read in onCreateDialog.
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    /**
     * Set the Type to display
     *
     * @param type Type to display
     */
    public void setType(long type) {
        // Read only in onCreateDialog, so changing it after creation does not add or remove the
        // "later" button.
        this.type = type;
    }

    /**
     * Set listener to handle actions in parent view
     *
     * @param listener listener set
     */
    public void setListener(RatingListener listener) {
        this.listener = listener;
    }
}
