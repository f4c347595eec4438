/*
 * Drives the Accengage SDK wrapper from a fragment activity's lifecycle. New intents are forwarded
 * to it. On resume, consent is requested from the consent module, and the callback then sets the
 * data and geolocation opt-ins, starts the SDK activity and, when allowed, sends the last known
 * location. On pause the SDK activity is stopped. Each callback does nothing when
 * getApplicationContext() returns null.
 */
package com.telsavel.android.viamichelinmobile.common.stats;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.ad4screen.sdk.OptinType;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.telsavel.android.common.VmLogKt;
import com.telsavel.android.viamichelinmobile.common.DidomiSettingsKt;
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.LifeCycle;
import com.telsavel.android.viamichelinmobile.ui.stat.accengage.A4SInitializer;

import kotlin.Unit;

/**
 * Life cycle for Accengage.
 */
public class AccengageLifeCycle extends LifeCycle<FragmentActivity> {

    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Tag used when errors are logged and reported.
     */
    private String TAG = AccengageLifeCycle.class.getName();

    public AccengageLifeCycle() {
    }

    @Override
    public void onNewIntent(FragmentActivity baseFragment, Intent intent) {
        super.onNewIntent(baseFragment, intent);
        if (getApplicationContext() != null) {
            A4SInitializer.Companion.get(getApplicationContext()).setIntent(intent);
        }
    }

    @Override
    public void onResume(FragmentActivity activity) {
        super.onResume(activity);
        if (getApplicationContext() != null) {
            try {
                AccengageWrapper accengageWrapper = A4SInitializer.Companion.get(getApplicationContext());
                // Consent arrives through this callback; the opt-ins are set before startActivity
                // so the SDK starts with current choices, and Unit.INSTANCE satisfies the Kotlin
                // function type.
                DidomiSettingsKt.getAccengageConsent((isAccengageAuthorized) -> {
                    accengageWrapper.setOptinData(activity, isAccengageAuthorized ? OptinType.YES : OptinType.NO);
                    // Geolocation opt-in is YES only when consent is given and fine location
                    // permission is granted.
                    accengageWrapper.setOptinGeoloc(activity, isGeolocAndAdsLocationTrackingAccepted(isAccengageAuthorized) ? OptinType.YES : OptinType.NO);
                    accengageWrapper.startActivity(activity);
                    updateAccengageGeolocation(isAccengageAuthorized);
                    return Unit.INSTANCE;
                });
            } catch (Exception e) {
                // Failures while getting the wrapper or requesting consent are logged and
                // reported, not rethrown, so resume carries on.
                VmLogKt.logErrorAndReportToCrashlytics(TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void onPause(FragmentActivity activity) {
        super.onPause(activity);
        if (getApplicationContext() != null) {
            A4SInitializer.Companion.get(getApplicationContext()).stopActivity(activity);
        }
    }

    private boolean isGeolocAndAdsLocationTrackingAccepted(Boolean isAccengageAuthorized) {
        // Short-circuits, so the permission is not checked when consent is false; a null Boolean
        // would throw on unboxing.
        return isAccengageAuthorized && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void updateAccengageGeolocation(Boolean isAccengageAuthorized) {
        if (isGeolocAndAdsLocationTrackingAccepted(isAccengageAuthorized)) {
            // A new location client is created and stored on each call that passes the check.
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            mFusedLocationClient.getLastLocation().addOnSuccessListener(location -> {
                // The last location can be null when none is known, and the activity may be gone
                // when the listener runs; both cases are skipped.
                if (location != null && getActivity() != null) {
                    A4SInitializer.Companion.get(getActivity().getApplicationContext()).updateGeolocation(location);
                }
            });
        }
    }
}
