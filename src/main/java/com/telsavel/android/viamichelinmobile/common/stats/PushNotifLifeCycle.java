/*
 * On each resume of the owning activity, asks for the push-notification consent and, once the
 * callback delivers it, hands it to the push wrapper as opt-in data. If consent is given and
 * location permission is granted, it also fetches the last known location and sends it to that
 * wrapper. Only exceptions thrown synchronously while getting the wrapper or registering the
 * consent callback are caught, then logged and reported; code inside the callback runs outside
 * this try.
 */
package com.telsavel.android.viamichelinmobile.common.stats;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.LocationServices;
import com.telsavel.android.common.PermissionHelper;
import com.telsavel.android.common.VmLogKt;
import com.telsavel.android.viamichelinmobile.common.DidomiSettingsKt;
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.LifeCycle;
import com.telsavel.android.viamichelinmobile.ui.stat.pushnotif.PushNotifInitializer;

import kotlin.Unit;

public class PushNotifLifeCycle extends LifeCycle<FragmentActivity> {

    private String TAG = PushNotifLifeCycle.class.getName();

    @Override
    public void onResume(FragmentActivity owner) {
        super.onResume(owner);

        try {
            PushNotifWrapper pushNotifWrapper = PushNotifInitializer.Companion.get();
            DidomiSettingsKt.getPushNotifConsent(consent -> {
                pushNotifWrapper.setOptinData(consent);
                updatePushNotifGeolocation(consent);
                return Unit.INSTANCE;
            });
        } catch (Exception e) {
            VmLogKt.logErrorAndReportToCrashlytics(TAG, e.getMessage(), e);
        }
    }

    private boolean isGeolocAndAdsLocationTrackingAccepted(Boolean optIn) {
        // optIn is unboxed here, so it must be non-null. Because of the short-circuit, the
        // permission is checked only when consent is true.
        return optIn && PermissionHelper.INSTANCE.isLocationPermissionGranted(getActivity());
    }

    private void updatePushNotifGeolocation(Boolean optIn) {
        if (isGeolocAndAdsLocationTrackingAccepted(optIn)) {
            LocationServices.getFusedLocationProviderClient(getActivity()).getLastLocation().addOnSuccessListener(
                    location -> {
                        // The location task succeeds asynchronously, possibly after the activity
                        // is gone. The update is skipped both when no location is cached (null)
                        // and when getActivity() no longer returns an activity.
                        if (location != null && getActivity() != null) {
                            PushNotifWrapper pushNotifWrapper = PushNotifInitializer.Companion.get();
                            pushNotifWrapper.updateGeolocation(location);
                        }
                    }
            );
        }
    }

}
