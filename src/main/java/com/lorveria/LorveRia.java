package com.lorveria;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.lorveria.geodata.places.SPTPlaceCallbackConfig;
import com.lorveria.toolbox.SPTExtraIds;
import com.lorveria.toolbox.contracts.ILocDialog;
import com.lorveria.toolbox.contracts.IabConsents;
import com.lorveria.toolbox.implementations.IabConsentsImpl;
import com.lorveria.toolbox.implementations.LocDialogImpl;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class to manage the logic of the SPT Proximity kit
 */
public class LorveRia {

    /**
     * Public, static and non-final, so any caller can replace the implementation for the whole
     * process. The deprecated IAB getters below name this field as their replacement, but they
     * still call ProximityKitCore directly rather than going through it.
     */
    public static IabConsents iabConsents = new IabConsentsImpl();
    /**
     * Same rule as iabConsents: one shared instance that callers may replace.
     */
    public static ILocDialog locDialog = new LocDialogImpl();

    /**
     * Method to run on start of application
     * @param context application context
     */
    @Deprecated
    public static synchronized void init(Context context) {
        // Every init and initWithMigration overload is static synchronized, so they share the
        // class lock and never run at the same time as each other or as setGeoDataHandlers. The
        // remaining public methods do not take that lock.
        ProximityKitCore.init(context);
    }

    /**
     * Method to run on start of application
     *
     * @param context application context
     * @param locationMode LorveRia.LocationRequestMode server-based or OnDemand refresh of location authorizations
     */
    @Deprecated
    public static synchronized void init(Context context, LocationRequestMode locationMode, CmpMode cmpMode) {
        ProximityKitCore.init(context, locationMode, cmpMode);
    }

    /**
     * Method to run on start of application
     *
     * @param context application context
     * @param locationMode LorveRia.LocationRequestMode server-based or OnDemand refresh of location authorizations
     */
    @Deprecated
    public static synchronized void init(Context context, LocationRequestMode locationMode,
                                         CmpMode cmpMode, CMPEventsHandler cmpEventsHandler) {
        ProximityKitCore.init(context, locationMode, cmpMode, cmpEventsHandler);
    }

    /**
     * Method to run on start of application
     *
     * @param context application context
     * @param locationMode LorveRia.LocationRequestMode server-based or OnDemand refresh of location authorizations
     */
    @Deprecated
    public static synchronized void initWithMigration(Context context, LocationRequestMode locationMode,
                                         CmpMode cmpMode, CMPEventsHandler cmpEventsHandler, JSONObject cmpConfig, JSONObject loadedConsents) {
        // Passes null for apiKey and apiSecret. The non-deprecated initWithMigration below makes
        // the same call with the credentials filled in.
        ProximityKitCore.initWithMigration(context, locationMode, cmpMode, null, null, cmpEventsHandler, cmpConfig, loadedConsents);
    }

    /**
     * Method to run on start of application
     *
     * @param context application context
     * @param locationMode LorveRia.LocationRequestMode server-based or OnDemand refresh of location authorizations
     * @param apiKey must be obtained by creating an account
     * @param apiSecret must be obtained by creating an account
     */
    public static synchronized void init(Context context, LocationRequestMode locationMode, CmpMode cmpMode, String apiKey, String apiSecret) {
        // This overload and the overload with a handler both call init. The core methods are
        // told apart only by name and argument list, so reordering or retyping parameters here can
        // select a different core method.
        ProximityKitCore.init(context, locationMode, cmpMode, apiKey, apiSecret);
    }

    /**
     * Method to run on start of application
     *
     * @param context application context
     * @param locationMode LorveRia.LocationRequestMode server-based or OnDemand refresh of location authorizations
     * @param apiKey must be obtained by creating an account
     * @param apiSecret must be obtained by creating an account
     * @param cmpEventsHandler is to manage CMP events
     */
    public static synchronized void init(Context context, LocationRequestMode locationMode, CmpMode cmpMode, String apiKey, String apiSecret, CMPEventsHandler cmpEventsHandler) {
        ProximityKitCore.init(context, locationMode, cmpMode, apiKey, apiSecret, cmpEventsHandler);
    }

    public static synchronized void initWithMigration(Context context, LocationRequestMode locationMode, CmpMode cmpMode, String apiKey, String apiSecret, CMPEventsHandler cmpEventsHandler, JSONObject cmpConfig, JSONObject loadedConsents) {
        ProximityKitCore.initWithMigration(context, locationMode, cmpMode, apiKey, apiSecret, cmpEventsHandler, cmpConfig, loadedConsents);
    }

    /**
     * Method to run on start of application
     *
     * @param context application context
     * @param apiKey must be obtained by creating an account
     * @param apiSecret must be obtained by creating an account
     */
    public static synchronized void init(Context context, String apiKey, String apiSecret) {
        // No location mode or CMP mode is passed on this path.
        ProximityKitCore.init(context, apiKey, apiSecret);
    }

    /**
     * Method to provide ExtraIds to LorveRia
     *
     * @param context application context
     * @param extraIds Object containing nullable string values for each extra ID
     */
    public static void setExtraIds(Context context, SPTExtraIds extraIds) {
        // Not synchronized, so this can run while an init call holds the class lock.
        ProximityKitCore.setExtraIds(context, extraIds);
    }

    /**
     * Method to set a handler for specific method calls that consume data
     * This method is specifically designed with disclaimer "If you need it, you know what you're doing"
     * @param handlers an object containing interface handlers for data retrieval
     */
    public static synchronized void setGeoDataHandlers(GeoDataHandler handlers) {
        // Shares the class lock with the init overloads.
        ProximityKitCore.setGeoDataHandlers(handlers);
    }

    /**
     * Method to tell LorveRia to start
     *
     * @param context application context
     */
    public static void activate(Context context) {
        ProximityKitCore.activate(context);
    }

    /**
     * Method to tell LorveRia to stop
     *
     * @param context application context
     */
    public static void deactivate(Context context) {
        ProximityKitCore.deactivate(context);
    }

    /**
     * Method to tell if LorveRia is activated or not
     *
     * @param context application context
     */
    public static boolean isActivated(Context context) {
        return ProximityKitCore.isActivated(context);
    }

    /**
     * Method to tell if device is at home location
     *
     * @param context application context
     */
    public static boolean isAtHome(Context context) {
        // Passes only the place type. isHomePlaceAvailable passes the context as well, which
        // selects a different method, isPlaceAvailable.
        return ProximityKitCore.isAtPlace(SPTPlaceCallbackConfig.PlaceType.HOME);
    }

    /**
     * Method to tell if LorveRia has SubjectForGDPR or not
     *
     * @param context application context
     */
    @kotlin.Deprecated(message = "You should use the local member LorveRia.iabConsents")
    public static boolean isSubjectToGDPR(Context context) {
        return ProximityKitCore.isSubjectToGDPR(context);
    }

    /**
     * Method to tell if device is at work location
     *
     * @param context application context
     */
    public static boolean isAtWork(Context context) {
        return ProximityKitCore.isAtPlace(SPTPlaceCallbackConfig.PlaceType.WORK);
    }

    /**
     * Method to tell if GeoData consent was given or not
     *
     * @param context application context
     * @param state represents the permission state: true if allowed, false if denied
     */
    public static boolean setGeoDataConsent(Context context, boolean state) {
        return ProximityKitCore.setGeoDataConsent(context, state);
    }

    /**
     * Method to tell if ConsentsManager device has GeoData consent or not
     *
     * @param context application context
     */
    public static boolean getGeoDataConsent(Context context) {
        return ProximityKitCore.getGeoDataConsent(context);
    }

    /**
     * Method to tell if GeoMedia consent was given or not
     *
     * @param context application context
     * @param state represents the permission state: true if allowed, false if denied
     */
    public static boolean setGeoMediaConsent(Context context, boolean state) {
        return ProximityKitCore.setGeoMediaConsent(context, state);
    }

    /**
     * Method to tell if ConsentsManager device has GeoMedia consent or not
     *
     * @param context application context
     */
    public static boolean getGeoMediaConsent(Context context) {
        return ProximityKitCore.getGeoMediaConsent(context);
    }

    /**
     * Method to tell if Selnovan consent was given or not
     *
     * @param context application context
     * @param state represents the permission state: true if allowed, false if denied
     */
    public static boolean setSelnovanConsent(Context context, boolean state) {
        return ProximityKitCore.setSelnovanConsent(context, state);
    }

    /**
     * Method to tell if ConsentsManager device has Selnovan consent or not
     *
     * @param context application context
     */
    public static boolean getSelnovanConsent(Context context) {
        return ProximityKitCore.getSelnovanConsent(context);
    }

    /**
     * Method to tell if ConsentsManager device approve the custom purpose Id defined in argument
     *
     * @param context application context
     * @param purpose id of purpose to check
     */
    public static boolean isConsentGivenForCustomPurpose(Context context, String purpose) {
        return ProximityKitCore.isConsentGivenForCustomPurpose(context, purpose);
    }

    /**
     * Method to tell if ConsentsManager device approve the custom vendor Id defined in argument
     *
     * @param context application context
     * @param vendor id of vendor to check
     */
    public static boolean isConsentGivenForCustomVendor(Context context, String vendor) {
        return ProximityKitCore.isConsentGivenForCustomVendor(context, vendor);
    }

    /**
     * Method to tell if ConsentsManager has a valid IAB purpose stack consent or not
     *
     * @param context application context
     * @param stack stack identifier
     */
    @kotlin.Deprecated(message = "You should use the local member LorveRia.iabConsents")
    public static boolean isConsentGivenForIABStack(Context context, int stack) {
        return ProximityKitCore.isConsentGivenForIABStack(context, stack);
    }

    /**
     * Method to tell if ConsentsManager has a valid IAB purpose consent or not
     *
     * @param context application context
     * @param purpose purpose identifier
     */
    @kotlin.Deprecated(message = "You should use the local member LorveRia.iabConsents")
    public static boolean isConsentGivenForIABPurpose(Context context, int purpose) {
        return ProximityKitCore.isConsentGivenForIABPurpose(context, purpose);
    }

    /**
     * Method to tell if ConsentsManager has a valid IAB special feature consent or not
     *
     * @param context application context
     * @param specialFeature specialFeature identifier
     */
    @kotlin.Deprecated(message = "You should use the local member LorveRia.iabConsents")
    public static boolean isIABSpecialFeatureOptedIn(Context context, int specialFeature) {
        return ProximityKitCore.isIABSpecialFeatureOptedIn(context, specialFeature);
    }

    /**
     * Method to tell if ConsentsManager has a valid IAB vendor consent or not
     *
     * @param context application context
     * @param vendorId vendor identifier
     */
    @kotlin.Deprecated(message = "You should use the local member LorveRia.iabConsents")
    public static boolean isConsentGivenForIABVendor(Context context, int vendorId) {
        return ProximityKitCore.isConsentGivenForIABVendor(context, vendorId);
    }

    /**
     * Method to tell if ConsentsManager has a valid IAB purpose legitimate interest or not
     *
     * @param context application context
     * @param purpose purpose identifier
     */
    @kotlin.Deprecated(message = "You should use the local member LorveRia.iabConsents")
    public static boolean isLegitimateInterestGivenForIABPurpose(Context context, int purpose) {
        return ProximityKitCore.isLegitimateInterestGivenForIABPurpose(context, purpose);
    }

    /**
     * Method to tell if ConsentsManager has a valid IAB vendor legitimate interest or not
     *
     * @param context application context
     * @param vendorId vendor identifier
     */
    @kotlin.Deprecated(message = "You should use the local member LorveRia.iabConsents")
    public static boolean isLegitimateInterestGivenForIABVendor(Context context, int vendorId) {
        return ProximityKitCore.isLegitimateInterestGivenForIABVendor(context, vendorId);
    }

    /**
     * Method to get IAB consent string or not
     *
     * @param context application context
     */
    @kotlin.Deprecated(message = "You should use the local member LorveRia.iabConsents")
    public static String getIABConsentString(Context context) {
        return ProximityKitCore.getIABConsentString(context);
    }

    /**
     * Method to get IAB parsed vendor consents
     *
     * @param context application context
     */
    @kotlin.Deprecated(message = "You should use the local member LorveRia.iabConsents")
    public static String getIABParsedVendorConsents(Context context) {
        return ProximityKitCore.getIABParsedVendorConsents(context);
    }

    /**
     * Method to get IAB parsed purpose consents
     *
     * @param context application context
     */
    @kotlin.Deprecated(message = "You should use the local member LorveRia.iabConsents")
    public static String getIABParsedPurposeConsents(Context context) {
        return ProximityKitCore.getIABParsedPurposeConsents(context);
    }

    /**
     * Method to check if Home place is available
     *
     * @param context application context
     */
    public static boolean isHomePlaceAvailable(Context context) {
        return ProximityKitCore.isPlaceAvailable(context, SPTPlaceCallbackConfig.PlaceType.HOME);
    }

    /**
     * Method to check if Work place is available
     *
     * @param context application context
     */
    public static boolean isWorkPlaceAvailable(Context context) {
        return ProximityKitCore.isPlaceAvailable(context, SPTPlaceCallbackConfig.PlaceType.WORK);
    }

    /**
     * Method to subscribe a callback to an event
     *
     * @param context application context
     * @param config defines a callback for entering home place
     */
    public static void setEnterHomeCallback(Context context, SPTPlaceCallbackConfig config) {
        ProximityKitCore.setEnterHomeCallback(context, config);
    }

    /**
     * Method to subscribe a callback to an event
     *
     * @param context application context
     * @param config defines a callback for exiting home place
     */
    public static void setExitHomeCallback(Context context, SPTPlaceCallbackConfig config) {
        ProximityKitCore.setExitHomeCallback(context, config);
    }

    /**
     * Method to subscribe a callback to an event
     *
     * @param context application context
     * @param config defines a callback for entering work place
     */
    public static void setEnterWorkCallback(Context context, SPTPlaceCallbackConfig config) {
        ProximityKitCore.setEnterWorkCallback(context, config);
    }

    /**
     * Method to subscribe a callback to an event
     *
     * @param context application context
     * @param config defines a callback for exiting work place
     */
    public static void setExitWorkCallback(Context context, SPTPlaceCallbackConfig config) {
        ProximityKitCore.setExitWorkCallback(context, config);
    }

    /**
     * Method to subscribe a callback to an event
     *
     * @param context application context
     * @param config defines a callback for entering a custom place
     */
    public static void setCustomPlaceCallback(Context context, SPTPlaceCallbackConfig config) {
        ProximityKitCore.setCustomPlaceCallback(context, config);
    }

    /**
     * Method to disable all place callbacks
     *
     * @param context application context
     */
    public static void disableAllPlaceCallbacks(Context context) {
        ProximityKitCore.disableAllPlaceCallbacks(context);
    }

    /**
     * Method to register a broadcastReceiver to be notified
     *
     * @param context application context
     * @param differentBroadcastReceiver placeCallback object
     */
    public static void registerPlaceBroadcastReceiver(Context context, BroadcastReceiver differentBroadcastReceiver) {
        // Place receivers go to registerPlaceBroadcastReceiver. Department receivers go to
        // registerDepartmentBroadcastReceiver with the same argument types, so
        // the two must not be swapped.
        ProximityKitCore.registerPlaceBroadcastReceiver(context, differentBroadcastReceiver);
    }

    /**
     * Method to request user to authorise location 'Always' authorisation
     *
     * @param activity caller activity
     */
    public static boolean requestBackgroundLocPermission(Activity activity) {
        return ProximityKitCore.requestBackgroundLocPermission(activity);
    }

    /**
     * Method to request user to authorise location authorisations
     *
     * @param activity caller activity
     */
    @Deprecated
    public static boolean requestLocationPermissions(Activity activity) {
        return ProximityKitCore.requestLocationPermissions(activity);
    }

    /**
     * Method to request user to authorise location authorisations no dialog
     *
     * @param activity caller activity
     */
    public static boolean requestBackgroundLocPermissionNoDialog(Activity activity) {
        return ProximityKitCore.requestBackgroundLocPermissionNoDialog(activity);
    }

    /**
     * Method to request user to authorise foreground location authorisation
     *
     * @param activity caller activity
     */
    public static boolean requestForegroundLocPermission(Activity activity) {
        return ProximityKitCore.requestForegroundLocPermission(activity);
    }

    /**
     * Method to pass updated permissions to LorveRia
     *
     * @param activity caller activity
     * @param arrKeys permission keys
     */
    public static boolean updatePermission(Activity activity, String[] arrKeys) {
        // The array is forwarded as received.
        return ProximityKitCore.updatePermission(activity, arrKeys);
    }

    /**
     * Method to open CMP dialog activity
     *
     * @param activity caller activity
     */
    public static boolean openCMPSettings(Activity activity) {
        return ProximityKitCore.openCMPSettings(activity);
    }

    /**
     * Method to trigger subscribed CMP handler
     */
    public static boolean startCmp(Activity activity) {
        return ProximityKitCore.startCmp(activity);
    }

    /**
     * Determines which behavior to follow to refresh location authorizations
     */
    public enum LocationRequestMode {
        serverBased, //Uses config from server gathering endpoint when defined; And permissions location authorizations from OnDemand call config
        onDemand, //Uses permissions from OnDemand setup call config
        unknown,
    }

    public enum CmpMode {
        notCmp,
        atLaunch,//Will eventually listen to IAB L.I.B wrapper to show the CMP dialog
        onDemand, //Will show the CMP dialog when the function is called (it must be after the delegate is defined)
        unknown,
    }

    public interface LocationEventsCallback {
        /**
         * Callback interface
         */
        void onTrigger();
    }

    public interface GeoDataHandler {
        void onLocationsGathered(JSONArray locations);

        void onVisitsGathered(JSONArray visits);

        void onTracesGathered(JSONArray traces);
    }

    public interface CMPEventsHandler {
        public void onCMPDisplay();

        /**
         * error is java.lang.Error, since no other Error type is imported here.
         */
        public void onCMPCompletion(boolean success, Error error);

        public void onCMPSettingsDisplay();

        public void onCMPConsentsChanged();

        public void onCMPSettingsClose();
    }

    /**
     * Static holder only. None of its methods take the LorveRia class lock.
     */
    public static class Departments {

        /**
         * Method to register a broadcastReceiver to be notified on department change
         *
         * @param context application context
         * @param differentBroadcastReceiver DeviceDepartmentChange object
         */
        public static void registerDepartmentBroadcastReceiver(Context context, BroadcastReceiver differentBroadcastReceiver) {
            ProximityKitCore.registerDepartmentBroadcastReceiver(context, differentBroadcastReceiver);
        }

        /**
         * Method to set the department for user device
         * SPTProximityManager must be initialized
         *
         * @param context application context
         * @param departmentId the Id of the department
         */
        public static void setDepartmentChangeCallback(Context context, int departmentId) {
            ProximityKitCore.setDepartmentChangeCallback(context, departmentId);
        }

        /**
         * Method to get the department of a user device
         * SPTProximityManager must be initialized
         *
         * @param context application context
         * @param departmentCallback the callback to retrieve department
         */
        public static void getDepartment(Context context, DepartmentCallback departmentCallback) {
            ProximityKitCore.getDepartment(context, departmentCallback);
        }

        /**
         * Callback interface to get the department of a device
         */
        public interface DepartmentCallback
        {
            /**
             * Boxed Integer, so an implementation should check for null before unboxing it to int.
             */
            void onDepartmentDetermined(Integer department);
        }
    }
}
