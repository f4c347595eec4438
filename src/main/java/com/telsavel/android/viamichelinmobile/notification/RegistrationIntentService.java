/*
 * Runs a Google Play services availability check on the service's worker thread each time an
 * intent is handled.
 */
package com.telsavel.android.viamichelinmobile.notification;

import android.app.IntentService;
import android.content.Intent;

import com.telsavel.android.common.GooglePlayAvailabilityKt;

import timber.log.Timber;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The returned result is not used, and any exception is only logged at debug level.
            GooglePlayAvailabilityKt.isGooglePlayServicesAvailable(this);
        } catch (Exception e) {
            Timber.d(e, "Failed to complete token refresh");
        }
    }
}
