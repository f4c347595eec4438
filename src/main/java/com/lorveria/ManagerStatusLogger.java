/*
 * Checks whether the device record, CMP configuration, location permission and user consents are
 * all in place. It returns true only when every check that applies passes, and otherwise logs an
 * OK/NO line for each check. It only reads state from DeviceDataManager, CmpManager,
 * LocPermissionManager, ConsentsManager and SdkSettings.
 */
package com.lorveria;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lorveria.cmp.CmpManager;
import com.lorveria.consents.ConsentsManager;
import com.lorveria.device.DeviceDataManager;
import com.lorveria.device.SdkSettings;
import com.lorveria.helper.LogManager;
import com.lorveria.permissions.LocPermissionManager;
import com.lorveria.permissions.LocationPermissionUtils;

public class ManagerStatusLogger {

    enum FetchState {
        ALL_FETCHED,
        NEED_GAID,
        NEED_IDFV,
        NEED_BOTH
    }

    /**
     * Returns false before any check runs when the device identifier or device state is still
     * null, so a caller can poll this until both exist.
     */
    static boolean isFullyInitialised(Context context, DeviceDataManager deviceDataManager, boolean silent, CmpManager cmpManager, LocPermissionManager locPermissionManager) {
        LogManager.logInternal("ProximityManager", "logPublicManagerStatus", LogManager.Level.DEBUG);

        // Returns false for silent and logging callers alike,
        // without any of the checks below running.
        if (deviceDataManager.getIdfa() == null || deviceDataManager.deviceState == null) {
            LogManager.logInternal("ProximityManager", "    - no need to log", LogManager.Level.DEBUG);
            return false;
        }

        //Detect if api > 23
        boolean isOnMarshmallowOrOlder = android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M;

        boolean hasValidDevice = locPermissionManager.isServerConfigEnabled();

        boolean hasValidConfig = cmpManager.cmpConfig != null;

        boolean hasValidLocationConsent = new LocationPermissionUtils().hasLocationPermissionNow(context);

        // Requires GeoData consent plus GeoMedia or IAB consent. For example, GeoData true,
        // GeoMedia false and IAB true gives true.
        boolean hasValidUserConsent = (ConsentsManager.hasGeoMediaConsent(context) || ConsentsManager.hasConsentFromIab(context)) && ConsentsManager.hasGeoDataConsent(context);

        String deviceId = deviceDataManager.getSptId();

        // The CMP config is required only when CMP is enabled, and location permission only when
        // SDK_INT is above M. For example, with CMP disabled and SDK_INT equal to M, a null
        // cmpConfig and missing permission still pass, leaving the device and consent checks.
        if (hasValidDevice && (hasValidConfig || !SdkSettings.isCmpEnabled(context)) && (hasValidLocationConsent || !isOnMarshmallowOrOlder) && hasValidUserConsent) {
            // The silent flag skips only the success log; a failing check is logged either way.
            if (silent)
                return true;

            Log.d("LorveRia v2.5.36", "Successfully initialised: network" + (SdkSettings.isCmpEnabled(context) ? ", CMP" : "") + ", Consents and Location Authorization are well set up for device: " + deviceId);

            return true;
        } else {
            // The CMP and location lines are skipped under the same conditions that exempt them
            // above.
            Log.d("LorveRia v2.5.36", "Device ID " + deviceId + " Partially initialised : ");
            Log.d("LorveRia v2.5.36", "    - Device created ------> " + (hasValidDevice ? "OK" : "NO"));
            if (SdkSettings.isCmpEnabled(context)) {
                Log.d("LorveRia v2.5.36", "    - CMP received --------> " + (hasValidConfig ? "OK" : "NO"));
            }

            if (isOnMarshmallowOrOlder) {
                Log.d("LorveRia v2.5.36", "    - Location `Always` ---> " + (hasValidLocationConsent ? "OK" : "NO"));
            }
            Log.d("LorveRia v2.5.36", "    - User consent --------> " + (hasValidUserConsent ? "OK" : "NO"));
            // Each consent is logged separately only when the combined consent check fails.
            if (!hasValidUserConsent) {
                LogManager.debug("LorveRia v2.5.36", "      - GeoData Consent --------> " + (ConsentsManager.hasGeoMediaConsent(context) ? "OK" : "NO"));
                LogManager.debug("LorveRia v2.5.36", "      - GeoMedia Consent --------> " + (ConsentsManager.hasConsentFromIab(context) ? "OK" : "NO"));
                LogManager.debug("LorveRia v2.5.36", "      - SPT Vendor Consent --------> " + (ConsentsManager.hasGeoDataConsent(context) ? "OK" : "NO"));
            }
            return false;
        }
    }
}
