/*
 * Creates and shows the app's dialogs for a FragmentActivity: server error popups,
 * navigation-state messages, a stop-guidance prompt, a can't-navigate notice, progress dialogs and
 * a location-permission prompt. Fragment dialogs are looked up by tag in the activity's
 * FragmentManager and reused, or created when absent, and are shown only when not already added or
 * showing, so repeated calls do not stack copies. Error text comes from ServerErrorCodeFormatter,
 * with the generic error string used when it yields nothing. The only state held is the most
 * recent progress dialog.
 */
package com.telsavel.android.viamichelinmobile.common.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.service.flow.state.BaseServiceFlowState;
import com.garvetor.nf.MTPBodyError;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.FragmentHelper;
import com.telsavel.android.viamichelinmobile.guidance.dialogs.NavigationErrorDialogFragment;
import com.telsavel.android.viamichelinmobile.guidance.dialogs.StopGuidanceDialogFragment;
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG;
import com.telsavel.android.viamichelinmobile.ui.common.CustomDialogFragmentNG;
import com.telsavel.android.viamichelinmobile.ui.itinerary.result.CantNavigateToActualPositionDialogFragmentNG;
import com.telsavel.navigation.RouteUtils.dialogs.VMNProgressDialogNG;

public class DialogFactory {

    /**
     * Holds only the dialog from the latest showProgressDialog call; each call overwrites it.
     */
    private VMNProgressDialogNG progressDialog;

    public void displayMTPBodyError(FragmentActivity activity, MTPBodyError error) {
        // Passes a null vehicle type, so a distance-limit error (code 106) formats to an empty
        // string and falls back to the generic message.
        this.displayMTPBodyError(activity, error, null);
    }

    public void displayMTPBodyError(FragmentActivity activity, MTPBodyError error, VehicleTypeNG vehicleTypeNG) {
        if (activity != null) {
            String errorMessage = ServerErrorCodeFormatter.getFormattedErrorMessage(activity, error, vehicleTypeNG);
            // The formatter returns "" when it has nothing to say, and "null" when the server
            // message is null, because "%s %s" prints "null " and trim drops the trailing space;
            // both cases fall back to the generic error string.
            if (TextUtils.isEmpty(errorMessage) || errorMessage.equals("null")) {
                errorMessage = activity.getString(R.string.error_message);
            }
            displayCustomDialog(activity, activity.getString(R.string.error), errorMessage);
        }
    }

    public void displayCustomDialog(FragmentActivity activity, String title, String message) {
        if (activity != null) {
            CustomDialogFragmentNG customDialog = retrieveCustomDialog(activity);
            customDialog.setMessage(message);
            customDialog.setTitle(title);
            // Shows only if no dialog is visible, the message is non-empty, the fragment is
            // neither added nor detached and the activity is not destroyed; otherwise the new
            // title and message are still set on the fragment instance.
            if ((customDialog.getDialog() == null || !customDialog.getDialog().isShowing()) && !TextUtils.isEmpty(message) && !customDialog.isAdded() && !customDialog.isDetached() && !activity.isDestroyed()) {
                customDialog.show(activity.getSupportFragmentManager(), "CUSTOM_DIALOG");
            }
        }
    }

    private CustomDialogFragmentNG retrieveCustomDialog(FragmentActivity activity) {
        // Reuses the fragment already registered under CUSTOM_DIALOG, so a second error does not
        // add another copy.
        CustomDialogFragmentNG customDialog = (CustomDialogFragmentNG) FragmentHelper.getFragment(activity, "CUSTOM_DIALOG");
        return customDialog == null ? new CustomDialogFragmentNG() : customDialog;
    }

    public void displayNavigationError(FragmentActivity activity, BusEvent.RequestErrorEvent navigationError) {
        // This path never uses the code-specific messages; it yields only the no-network text or
        // the server's own message.
        ServerErrorCodeFormatter.ErrorMessage errorMessage = ServerErrorCodeFormatter.getDefaultErrorMessage(activity, navigationError.getShipment());
        String message = errorMessage.toString();
        // "null" comes from a null server message formatted with empty details; an empty result is
        // passed on unchanged, and the string overload then shows nothing.
        if ("null".equals(message) && activity != null) {
            message = activity.getString(R.string.error_message);
        }
        displayNavigationError(activity, message);

    }

    private void displayNavigationError(FragmentActivity activity, String errorMessage) {
        if (activity != null) {
            NavigationErrorDialogFragment navigationErrorDialog = retrieveNavigationErrorDialog(activity);
            navigationErrorDialog.setMessage(errorMessage);
            navigationErrorDialog.setTitle(activity.getString(R.string.error));
            // The shared NAV_ERROR_DIALOG tag means server errors and waiting states use one
            // fragment, and the latest message overwrites the previous one.
            if ((navigationErrorDialog.getDialog() == null || !navigationErrorDialog.getDialog().isShowing()) && !TextUtils.isEmpty(errorMessage) && !navigationErrorDialog.isAdded()) {
                navigationErrorDialog.show(activity.getSupportFragmentManager(), "NAV_ERROR_DIALOG");
            }
        }
    }

    /**
     * Shows a waiting-state message from a string resource without setting a title, and is held
     * back while the stop-guidance dialog is showing.
     */
    private void displayNavigationError(FragmentActivity activity, int errorMessage) {
        if (activity != null) {
            NavigationErrorDialogFragment navigationErrorDialog = retrieveNavigationErrorDialog(activity);
            navigationErrorDialog.setMessage(activity.getString(errorMessage));
            if ((navigationErrorDialog.getDialog() == null || !navigationErrorDialog.getDialog().isShowing()) && !isStopGuidanceDialogShown(activity) && !navigationErrorDialog.isAdded()) {
                navigationErrorDialog.show(activity.getSupportFragmentManager(), "NAV_ERROR_DIALOG");
            }
        }
    }

    private NavigationErrorDialogFragment retrieveNavigationErrorDialog(FragmentActivity activity) {
        NavigationErrorDialogFragment navigationErrorDialog = (NavigationErrorDialogFragment) FragmentHelper.getFragment(activity, "NAV_ERROR_DIALOG");
        return navigationErrorDialog == null ? new NavigationErrorDialogFragment() : navigationErrorDialog;
    }

    public void manageNavigationError(FragmentActivity activity, BaseServiceFlowState.ServiceState errorCode) {
        int errorMessage = 0;
        // Only three service states map to a message; any other state dismisses the navigation
        // error dialog, whatever message it holds.
        switch (errorCode) {
            case LOCATION_WAITING:
                errorMessage = R.string.waiting_for_location;
                break;
            case NETWORK_WAITING_FOREGROUND:
                errorMessage = R.string.waiting_for_network;
                break;
            case REQUESTING_IN_FOREGROUND:
                errorMessage = R.string.ui_computing_itinerary;
                break;
            default:
                break;
        }
        // Zero marks no match, since Android resource ids are never zero.
        if (errorMessage == 0) {
            dismissNavigationError(activity);
        } else {
            displayNavigationError(activity, errorMessage);
        }
    }

    public void dismissNavigationError(FragmentActivity activity) {
        NavigationErrorDialogFragment navigationErrorDialog = retrieveNavigationErrorDialog(activity);
        // A freshly created fragment is never added, so when none is registered under the tag
        // nothing is dismissed.
        if (navigationErrorDialog != null && !navigationErrorDialog.isRemoving() && navigationErrorDialog.isAdded()) {
            navigationErrorDialog.dismiss();
        }
    }

    public VMNProgressDialogNG showProgressDialog(Context context, String toBeDisplayed, DialogInterface.OnCancelListener onCancelLisener) {
        // Defaults to cancelable.
        return showProgressDialog(context, toBeDisplayed, true, onCancelLisener);
    }

    public VMNProgressDialogNG showProgressDialog(Context context, String toBeDisplayed, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        // Shown immediately with an empty title and indeterminate progress; the caller gets it
        // back so it can dismiss it later.
        progressDialog = new VMNProgressDialogNG(context);

        progressDialog.setTitle("");
        progressDialog.setMessage(toBeDisplayed);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(onCancelListener);
        progressDialog.show();
        return progressDialog;
    }

    public void displayStopGuidance(FragmentActivity activity) {
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            StopGuidanceDialogFragment stopGuidance = retrieveStopGuidanceDialogFragment(activity);
            // isAdded stops a second show of the reused fragment while it is already attached.
            if (!stopGuidance.isAdded()) {
                stopGuidance.show(fragmentManager, StopGuidanceDialogFragment.TAG);
            }
        }

    }

    private StopGuidanceDialogFragment retrieveStopGuidanceDialogFragment(FragmentActivity activity) {
        StopGuidanceDialogFragment stopGuidance = (StopGuidanceDialogFragment) FragmentHelper.getFragment(activity, StopGuidanceDialogFragment.TAG);
        return stopGuidance == null ? new StopGuidanceDialogFragment() : stopGuidance;
    }

    private boolean isStopGuidanceDialogShown(FragmentActivity activity) {
        // A new, never-shown fragment has no Dialog, so this is false unless the registered one is
        // on screen.
        StopGuidanceDialogFragment stopGudianceDialogFragment = retrieveStopGuidanceDialogFragment(activity);
        return stopGudianceDialogFragment != null && stopGudianceDialogFragment.getDialog() != null && stopGudianceDialogFragment.getDialog().isShowing();
    }

    public void displayCantNavigateToActualPosition(FragmentActivity activity) {
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // Same lookup-or-create pattern as the other dialogs, keyed by this fragment's TAG.
            CantNavigateToActualPositionDialogFragmentNG cantNavigateDialog = (CantNavigateToActualPositionDialogFragmentNG) FragmentHelper.getFragment(activity, CantNavigateToActualPositionDialogFragmentNG.TAG);
            if (cantNavigateDialog == null) {
                cantNavigateDialog = new CantNavigateToActualPositionDialogFragmentNG();
            }
            if (!cantNavigateDialog.isAdded()) {
                cantNavigateDialog.show(fragmentManager, CantNavigateToActualPositionDialogFragmentNG.TAG);
            }
        }
    }

    /**
     * Allow to navigate to Android Settings to set Michelin App Permission
     */
    public void showPositionPermissionInfoDialog(FragmentActivity activity, int requestId) {
        // A plain AlertDialog rather than a fragment, so there is no tag lookup and each call
        // shows another copy.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MichelinAlertDialogStyle);
        builder.setCancelable(true);
        builder.setMessage(R.string.ask_position_refuse_confirmation);
        // 1- Go to Android Setting automatically
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package: Uri for this app opens the app's own details page in system settings.
            i.setData(Uri.fromParts("package", activity.getPackageName(), null));
            // The settings screen's result comes back to the activity's onActivityResult with
            // requestId.
            activity.startActivityForResult(i, requestId);
        });
        // 2- Cancel popup
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        // Both the back key and the cancel button just close the dialog, since setCancelable is
        // true.
        builder.create().show();
    }
}
