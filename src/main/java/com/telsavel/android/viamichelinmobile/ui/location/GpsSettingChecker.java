package com.telsavel.android.viamichelinmobile.ui.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.GpsStatus;
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * Check if current location settings are suitable for the app. If not, ask for those to be changed
 */
public class GpsSettingChecker {

    private static String TAG = GpsSettingChecker.class.getCanonicalName();

    /**
     * Used to check if location settings are OK
     *
     * @param activity               the activity used to check the settings and to display the dialogs
     * @param REQUEST_CHECK_SETTINGS the request code used for the resolution result
     * @param listener               asynchronous actions when a user chose between "No, thanks" or "Yes" on the GPS-trigger question
     */
    public void checkGpsSetting(final Activity activity, final int REQUEST_CHECK_SETTINGS, final GpsCheckingListener listener) {
        // The listener is reached only through this weak reference, so a listener that has been
        // collected is silently skipped by every callback below.
        WeakReference activityWeakReference = new WeakReference<>(activity);
        WeakReference listenerWeakReference = new WeakReference<>(listener);

        SettingsClient settingsClient = LocationServices.getSettingsClient(activity);
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(buildLocationSettingsRequest());
        // Passing the activity scopes both callbacks to it, so they are removed when the activity
        // stops.
        task.addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // All location settings are satisfied. The client can initialize location
                // requests here.
                if(listenerWeakReference.get() != null) {
                    ((GpsCheckingListener) listenerWeakReference.get()).onGPSSettingSatisfied();
                }
            }
        });
        task.addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The status code picks the path: fixable through a system dialog, or not fixable
                // from the app. Any other code matches no case and no listener method is called.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade " +
                                "location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the
                            // result in onActivityResult(). 1st case: the native popup was not displayed during the last month
                            PreferencesManagerNG preferencesManager = new PreferencesManagerNG(activity);
                            // The system dialog is shown at most once per month. The date is
                            // stored once the dialog has been launched, so the month counts from
                            // when it was shown, whatever the user answers.
                            if (shouldDisplayGoogleLocationPopup(preferencesManager)) {
                                ResolvableApiException rae = (ResolvableApiException) e;
                                // The user's answer reaches the activity's onActivityResult with
                                // REQUEST_CHECK_SETTINGS. The listener is only told that the
                                // dialog was shown.
                                rae.startResolutionForResult((Activity) activityWeakReference.get(), REQUEST_CHECK_SETTINGS);
                                preferencesManager.setGoogleLocationRefusedDate(Calendar.getInstance().getTimeInMillis());
                                if(listenerWeakReference.get() != null) {
                                    ((GpsCheckingListener) listenerWeakReference.get()).onGPSDialogResolutionDisplayed();
                                }
                            } else {
                                // 2nd case: the native popup was already displayed during the last month
                                if (GpsStatus.isGpsEnabled(activity)) {
                                    // The dialog was shown within the month and GPS itself is on,
                                    // so the unmet settings are ignored and the state is treated
                                    // as satisfied.
                                    Log.i(TAG, "Location settings are not satisfied. User already said No, Thanks, act normally");
                                    if(listenerWeakReference.get() != null) {
                                        ((GpsCheckingListener) listenerWeakReference.get()).onGPSSettingSatisfied();
                                    }
                                } else {
                                    // GPS is off: the app's own alert points to the system
                                    // settings instead. The listener gets no callback on this
                                    // path.
                                    Log.i(TAG, "GPS is disabled and user already said No, Thanks, ask manually");
                                    showCustomLocationAlert(activity);
                                }
                            }
                        } catch (IntentSender.SendIntentException sie) {
                            // The dialog could not be shown, so the date is not saved and the
                            // listener is told the settings are not satisfied.
                            Log.i(TAG, "PendingIntent unable to execute request.");
                            if(listenerWeakReference.get() != null) {
                                ((GpsCheckingListener) listenerWeakReference.get()).onGPSSettingNotSatisfied();
                            }
                        }
                        break;
                    // Nothing can change these settings from the app, so no dialog is shown.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        Log.e(TAG, "Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                        if(listenerWeakReference.get() != null) {
                            ((GpsCheckingListener) listenerWeakReference.get()).onGPSSettingNotSatisfied();
                        }
                        break;
                }
            }
        });
    }

    /**
     * This alert has only a positive button and can be cancelled. Cancelling does nothing further;
     * the button opens the system location source settings.
     */
    private void showCustomLocationAlert(final Activity activity) {
        // Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MichelinAlertDialogStyle);
        builder.setCancelable(true);
        builder.setMessage(R.string.dialog_location_activation)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Redirect to the location settings
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivity(intent);
                    }
                });
        builder.show();
    }

    /**
    * Check if the popup asking for granting Google Location Services should be displayed. Conditions are
    * - it has never been displayed before: prefs "google_location_refused_date" < 0
    * - last time it was displayed was at least one month before
    */
    private boolean shouldDisplayGoogleLocationPopup(PreferencesManagerNG preferencesManager) {
        boolean result = true;
        // A negative stored date means the dialog has never been shown.
        if (preferencesManager.getGoogleLocationRefusedDate() < 0) {
            return true;
        } else {
            Calendar calendar = Calendar.getInstance();
            // This subtracts one calendar month, so the window runs from 28 to 31 days. A stored
            // time exactly at the threshold still allows the popup, because only a later time
            // blocks it.
            calendar.add(Calendar.MONTH, -1);
            long oneMonthBeforeNow = calendar.getTimeInMillis();
            if (preferencesManager.getGoogleLocationRefusedDate() > oneMonthBeforeNow) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Both intervals are 1000 ms. This request is only used to check settings and never to receive
     * updates.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;
    private static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS = 1000;


    /**
     * Create a request to be associated to a LocationSettingsRequest.Builder from createLocationRequest()
     */
    private LocationSettingsRequest buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(createLocationRequest());
        return builder.build();
    }

    /**
     * Request a location through Google Services
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        /*
         * Sets the fastest rate for active location updates. This interval is exact, and your
         * application will never receive updates faster than this value.
         */
        locationRequest.setFastestInterval(FAST_INTERVAL_CEILING_IN_MILLISECONDS);
        // High accuracy is the level the settings check asks the device to support.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }
}
