/*
 * Shows an alert telling the user that location services are needed, with a button that opens the
 * system location-source settings and a negative button that either just closes the dialog or also
 * finishes the host activity. newInstance stores a cancelable flag and a layout resource id in the
 * fragment arguments. onCreateDialog reads the flag to pick the negative button's label and
 * behaviour. onCreateView reads the layout id and inflates a custom view unless it equals
 * DEFAULT_LAYOUT.
 */
package com.garvetor.android.michelinlocation.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvetor.android.michelinlocation.R;

public class NoGPSDialogFragment extends DialogFragment {

    public static final String NAME = "NoGPSDialogFragment";

    /**
     * Sentinel layout id meaning "no custom view": onCreateView then falls back to the superclass.
     */
    public static final int DEFAULT_LAYOUT = -1;

    private static final String KEY_RESOURCE_ID = "key_resource_id";
    private static final String KEY_CANCELABLE = "key_cancelable";

    /**
     * @param resourceId if {@link #DEFAULT_LAYOUT} a default AlertDialog is displayed
     *                   otherwise the dialog is custom
     */
    public static NoGPSDialogFragment newInstance(int resourceId) {
        // Defaults to non-cancelable, so the negative button reads "quit" and finishes the
        // activity.
        return newInstance(false, resourceId);
    }

    public static NoGPSDialogFragment newInstance(boolean cancelable, int resourceId) {
        NoGPSDialogFragment noGpsDialogFragment = new NoGPSDialogFragment();
        // Values go into the arguments bundle rather than fields, so they survive the fragment
        // being recreated.
        Bundle args = new Bundle();
        args.putBoolean(KEY_CANCELABLE, cancelable);
        args.putInt(KEY_RESOURCE_ID, resourceId);
        noGpsDialogFragment.setArguments(args);
        return noGpsDialogFragment;
    }

    /**
     * Create and display the AlertDialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // default value
        boolean isCancelable = false;
        if (getArguments() != null) {
            isCancelable = getArguments().getBoolean(KEY_CANCELABLE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.location_service_needed) + " " + getString(R.string.location_message_activation))
                .setCancelable(false)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
        // Example: cancelable true gives a "cancel" button that only closes the dialog; false
        // gives "quit", which also finishes the host activity.
        int negativeLabel = isCancelable ? R.string.cancel : R.string.quit;
        // The anonymous listener below needs an effectively final copy of the flag.
        final boolean finalIsCancelable = isCancelable;
        builder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
                if (!finalIsCancelable) {
                    getActivity().finish();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    /**
     * @return null if the dialog has to be create from the default layout
     * otherwise create a custom one
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = DEFAULT_LAYOUT;
        if (getArguments() != null) {
            // When the arguments come from newInstance, the key is always present.
            layout = getArguments().getInt(KEY_RESOURCE_ID);
        }
        // Any id other than -1 is inflated as the dialog's content.
        if (layout != DEFAULT_LAYOUT) {
            return inflater.inflate(layout, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
