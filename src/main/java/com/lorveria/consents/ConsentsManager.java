/*
 * Keeps the user's consent decisions in step with the ConsentManager store held in iabStore,
 * working them out from the stored IAB consent string or from stored flags. The constructor caches
 * several booleans, links a SharedPreferences listener to the callbacks built in
 * createPreferenceCallbacks, and loads or creates the saved ConsentState. When a preference
 * changes, PreferenceChangeDispatcher calls those callbacks. Each one works out a fresh value and
 * compares it with its cached field, and it notifies changeListener only when the value differs.
 * Values set through getPreInitConsentValue before an instance exists wait in a static holder
 * until applyPreInitConsent writes them and clears it.
 */
package com.lorveria.consents;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lorveria.device.SdkSettings;
import com.lorveria.helper.LogManager;
import com.lorveria.helper.time.TimeMaster;
import com.lorveria.iab.ConsentManager;
import com.lorveria.iab.ConsentStringDecoder;
import com.lorveria.iab.PreferenceChangeDispatcher;
import com.lorveria.iab.models.VendorConsentData;
import com.lorveria.metadata.remoteParams.RemoteParams;

import org.json.JSONException;
import org.json.JSONObject;

//This class deals with the storage and retrieval of persistent decisions related
//to Consents and IAB, and communicates them to the IABStore.
public class ConsentsManager {
    /**
     * Held in a field because SharedPreferences keeps only weak references to its listeners, so a
     * lambda stored nowhere else could be garbage collected and stop receiving changes.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    private final ConsentManager iabStore;
    private final ConsentChangeListener changeListener;
    /**
     * Static, so values set before any ConsentsManager exists are kept; null until
     * getPreInitConsentValue creates it, and set back to null by applyPreInitConsent.
     */
    private static PreInitConsentValue preInitValue;
    public ConsentState consentState;
    public PreferenceChangeDispatcher.Callbacks preferenceCallbacks;
    /**
     * These four flags hold the last computed values; the callbacks compare fresh results against
     * them so listeners fire only on a real change.
     */
    private boolean geoMediaAllowed;
    private boolean geoDataAllowed;
    private boolean geoMediaOk;
    private boolean partnerConsentOk;

    //This interface is used to have a call back from the ConsentsManager to the Sdk.
    public interface ConsentChangeListener {
        void executeWhenPreferenceHasChanged(Context context);
    }

    public ConsentsManager(Context context, ConsentManager iabStore, ConsentChangeListener listener) {
        this.iabStore = iabStore;
        this.changeListener = listener;
        // Must be assigned before registerPreferenceListener, because the lambda it builds reads
        // this field on each preference change.
        this.preferenceCallbacks = createPreferenceCallbacks();
        this.geoDataAllowed = hasGeoDataConsent(context);
        // Stored geo media consent counts only with legitimate interest for purpose 1, the same
        // formula onGeoMediaPreferenceChanged uses for its comparison.
        this.geoMediaOk = iabStore.getGeoMediaConsent(context) && hasPurposeOneConsent(context);
        this.partnerConsentOk = hasGeoMediaConsent(context);
        this.geoMediaAllowed = iabStore.isGeoMediaAllowed(context);

        registerPreferenceListener(context);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.registerOnSharedPreferenceChangeListener(this.preferenceListener);

        // Returns null only when neither the new key nor the legacy update date key is stored.
        this.consentState = ConsentState.loadState(context);

        //if we find no saved consent state we create an empty one and save it
        if (this.consentState == null) {
            // Saving the empty state right away means later loads find the new key and do not go
            // back to the legacy key.
            this.consentState = new ConsentState();
            this.consentState.saveState(context);
        }

        //now we store the Selnovan vendor consent
        updateConsentStorage(context);
    }

    /**
     * Each callback except onPreferenceChanged recomputes one flag, acts only if it differs from
     * the cached field, then stores the new value; onPreferenceChanged notifies every time.
     */
    private PreferenceChangeDispatcher.Callbacks createPreferenceCallbacks(){
        return new PreferenceChangeDispatcher.Callbacks(){
            @Override
            public void onGeoDataPreferenceChanged(Context context) {
                boolean geoData = hasGeoDataConsent(context);
                if (geoData != geoDataAllowed) {
                    changeListener.executeWhenPreferenceHasChanged(context);
                    geoDataAllowed = geoData;
                }
            }

            @Override
            public void onPreferenceChanged(Context context) {
                changeListener.executeWhenPreferenceHasChanged(context);
            }

            @Override
            public void onGeoMediaPreferenceChanged(Context context) {
                boolean geoMediaTemp = iabStore.getGeoMediaConsent(context) && hasPurposeOneConsent(context) ;
                if (geoMediaTemp != geoMediaOk) {
                    changeListener.executeWhenPreferenceHasChanged(context);
                    geoMediaOk = geoMediaTemp;
                }
            }

            @Override
            public void syncSelnovanConsent(Context context) {
                // Unlike onGeoDataPreferenceChanged, this writes the new value to the store and
                // does not notify changeListener; both update the same geoDataAllowed cache.
                boolean geoData = hasGeoDataConsent(context);
                if (geoData != geoDataAllowed) {
                    iabStore.setSelnovanConsent(geoData,context);
                    geoDataAllowed = geoData;
                }
            }

            @Override
            public void onPartnerConsentChanged(Context context, boolean su) {
                // For example, su true but no purpose 1 legitimate interest gives false; if
                // partnerConsentOk was already false, nothing is notified.
                boolean su1 = su && hasPurposeOneConsent(context);
                if (su1 != partnerConsentOk) {
                    changeListener.executeWhenPreferenceHasChanged(context);
                    partnerConsentOk = su1;
                }
            }

            @Override
            public void onGeoMediaAllowedChanged(Context context, boolean se) {
                // The combined value is written to the store before listeners are notified, so
                // they read the new value.
                boolean se1 = se && hasPurposeOneConsent(context);
                if (se1 != geoMediaAllowed) {
                    iabStore.setGeoMediaAllowed(se1,context);
                    changeListener.executeWhenPreferenceHasChanged(context);
                    geoMediaAllowed = se1;
                }
            }
        };
    }

    /**
     * Each of these helpers decodes the whole consent string again on every call.
     */
    public static boolean hasPurposeConsent(int purposeID, String consentString) {
        return ConsentStringDecoder.decode(consentString).hasPurposeConsent(purposeID);
    }

    public static boolean hasVendorAllowed(int vendorId, String consentString) {
        return ConsentStringDecoder.decode(consentString).hasVendorConsent(vendorId);
    }

    public static boolean hasVendorConsent(int vendorId, String consentString) {
        return ConsentStringDecoder.decode(consentString).hasVendorConsent(vendorId);
    }

    //this method checks the legitimate interest of the Selnovan vendor
    private static boolean hasSelnovanVendorConsent(Context context){
        // Reads the consent string through a new ConsentManager, not through iabStore, so it can
        // also work from static methods.
        return hasVendorLegitInterest(435, new ConsentManager().getConsentString(context));
    }

    //This method checks the Selnovan vendor consent, and for version 2 also id 1
    public static boolean hasGeoDataConsent(Context context) {
        // For a version 2 string, vendor 435 legitimate interest must come with consent for
        // purpose 1; for any other version the vendor check alone decides. Example: version 2,
        // vendor interest true, purpose 1 consent false gives false.
        VendorConsentData vendorConsentData = ConsentStringDecoder.decode(new ConsentManager().getConsentString(context));
        boolean iabGeoData = hasSelnovanVendorConsent(context);
        if (vendorConsentData.getVersion() == 2) {
            boolean idOneAllowed = vendorConsentData.hasPurposeConsent(1);
            return iabGeoData && idOneAllowed;
        }
        return iabGeoData;
    }

    //This just checks the legitimate interest for IAB Purpose 1
    private boolean hasPurposeOneConsent(Context context){
        // Checks legitimate interest for purpose 1, not consent; several flags in this class
        // require it.
        return hasPurposeLegitInterest(1, new ConsentManager().getConsentString(context));
    }

    public void saveConsentString(String consentString, Context context){
        // Null or empty strings are ignored, so nothing is stored and the Selnovan flag is not
        // recalculated.
        if (consentString != null && !consentString.isEmpty()) {
            this.iabStore.setConsentString(consentString,context);
            updateConsentStorage(context);
        }
    }

    public boolean isConsentVendorAndPurposeOk(Context context) {
        // When the remote data testing setting is on, the consent checks are skipped and true is
        // returned.
        boolean forceConsent = RemoteParams.RemoteParamsHolder.getInstance(context).getDataLogsSettings().isDataTesting();
        if (forceConsent) {
            LogManager.logInternal("ConsentManager", "isConsentVendorAndPurposeOk : SPT_CONFIG_DATA_TESTING", LogManager.Level.DEBUG);
            return true;
        }

        boolean hasConsent = hasAnyConsent(context);
        // This local variable hides the geoDataAllowed field, which is not changed here.
        boolean geoDataAllowed = hasGeoDataConsent(context);

        // Equivalent to hasConsent && geoDataAllowed.
        return !hasConsent || !geoDataAllowed ? false : true;
    }

    public void updateConsentStorage(Context context) {
        // Written on every call, even when the stored value already matches.
        boolean iabGeoData = hasSelnovanVendorConsent(context);
        this.iabStore.setSelnovanConsent(iabGeoData,context);
    }

    public static boolean hasVendorLegitInterest(int vendorId, String consentString) {
        return ConsentStringDecoder.decode(consentString).hasVendorLegitimateInterest(vendorId);
    }

    //updates the values in IABStore corresponding to new keys and booleans received in a device response
    public void updateGeoKeysFromDeviceResponse(Context context, JSONObject jsonResponse){
        //take the consent or create a new JSONObject
        JSONObject consent = new JSONObject();
        // An empty response or one without "consent" leaves an empty object, so none of the keys
        // below is found and nothing is written; the same happens if "consent" is not an object.
        if ( jsonResponse.length() > 0 && jsonResponse.has("consent")) {
            try {
                //obtain the consent object or if it does not exist leave the empty consent.
                consent = jsonResponse.getJSONObject("consent");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String geoDataKey = null;
        String geoMediaKey = null;
        Boolean iabGeoData = null;

        // If a read throws, the keys read before it keep their values and are still written below,
        // while later ones stay null.
        try {
            //assign the new keys, or leave them as null if they are not present in consent.
            if (consent.has("SPTConsent_GeoData_Key")) geoDataKey = consent.getString("SPTConsent_GeoData_Key");
            if (consent.has("SPTConsent_GeoMedia_Key")) geoMediaKey = consent.getString("SPTConsent_GeoMedia_Key");
            if (consent.has("SPTConsent_IAB_GeoData")) iabGeoData = consent.getBoolean("SPTConsent_IAB_GeoData");

        } catch (JSONException e) {
            LogManager.logInternal("ConsentManager", "Could not updateGeoKeysFromDeviceResponse: " + e, LogManager.Level.ERROR);
        }

        //now we write values in iabStore, only for the keys which were received.
        if(geoDataKey != null){
            // The old consent is read before the key changes and written again as true only if it
            // was true; a false value is not written.
            boolean prefValue = iabStore.getGeoDataConsent(context);
            iabStore.setGeoDataKey(geoDataKey,context);
            if (prefValue) iabStore.setGeoDataConsent(true, context);
        }
        if(geoMediaKey != null){
            boolean prefValue = iabStore.getGeoMediaConsent(context);
            iabStore.setGeoMediaKey(geoMediaKey,context);
            if (prefValue) iabStore.setGeoMediaConsent(true, context);
        }

        // The Boolean is unboxed only when it was present in the response.
        if(iabGeoData != null) iabStore.setIabGeoData(iabGeoData, context);

    }

    // checks if we have any any Consent enabled
    public boolean hasAnyConsent(Context context){
        boolean geoMediaConsent = hasGeoMediaConsent(context);
        boolean iabConsents = hasConsentFromIab(context);
        // Both checks always run, since each result is stored in a local first.
        return ( geoMediaConsent || iabConsents );
    }

    //internal method for storing pre-init settings of consent from the Sdk
    @SuppressWarnings("SpellCheckingInspection")
    public static class PreInitConsentValue {
        /**
         * Unknown means the publisher never set this value, so applyPreInitConsent skips it.
         */
        public enum Value {
            Unknown,
            No,
            Yes
        }

        /**
         * Package-private so applyPreInitConsent can read them without getters.
         */
        Value selnovanValue = Value.Unknown;
        Value geoMediaValue = Value.Unknown;
        Value geoDataValue = Value.Unknown;

        public void setGeoDataConsent(boolean b) {
            this.geoDataValue = b ? Value.Yes : Value.No;
        }

        public void setGeoMediaConsent(boolean b) {
            this.geoMediaValue = b ? Value.Yes : Value.No;
        }

        public void setSelnovanConsent(boolean b) {
            this.selnovanValue = b ? Value.Yes : Value.No;
        }
    }

    //returns the decision state of the Sdk regarding 3rd party consents
    public static boolean hasGeoMediaConsent(Context context) {
        ConsentManager provider = new ConsentManager();
        VendorConsentData vcd = ConsentStringDecoder.decode(provider.getConsentString(context));
        // Example: purpose 1 legitimate interest true, purpose 9 consent true, vendor 435
        // restricted for purpose 9 gives false; a non-version-2 string or IAB disabled falls back
        // to the stored flag.
        if (vcd.getVersion() == 2 && provider.isIabEnabled(context)) {
            boolean hasPurpose1 = vcd.hasPurposeLegitimateInterest(1);
            boolean hasPurpose9 = vcd.hasPurposeConsent(9);
            boolean hasSpecialPurpose435Restriction = vcd.isRestricted(435, 9);
            // Equivalent to hasPurpose1 && hasPurpose9 && !hasSpecialPurpose435Restriction.
            return hasPurpose1 && ((hasPurpose9 && !hasSpecialPurpose435Restriction) ? true : false);
        }
        return provider.getGeoMediaConsent(context);
    }

    //Here we return true if purpose 1 and at least one of the purposes 3, 4 or 7 are valid
    public static boolean hasConsentFromIab(Context context) {
        VendorConsentData vcd = ConsentStringDecoder.decode(new ConsentManager().getConsentString(context));

        // Example: purpose 1 legitimate interest, purpose 3 consented but restricted for vendor
        // 435, purpose 4 consented and not restricted gives true through purpose 4.
        if (vcd.getVersion() == 2) {
            boolean hasPurpose1 = vcd.hasPurposeLegitimateInterest(1);

            boolean hasPurpose3 = vcd.hasPurposeConsent(3);
            boolean hasSpecialPurpose435Restriction = vcd.isRestricted(435, 3);
            boolean hasValidPurpose3 = hasPurpose3 && !hasSpecialPurpose435Restriction;

            boolean hasPurpose4 = vcd.hasPurposeConsent(4);
            boolean hasSpecialPurpose435Restriction4 = vcd.isRestricted(435, 4);
            boolean hasValidPurpose4 = hasPurpose4 && !hasSpecialPurpose435Restriction4;

            boolean hasSpecialPurpose7 = vcd.hasPurposeConsent(7);
            boolean hasSpecialPurpose435Restriction7 = vcd.isRestricted(435, 7);
            boolean hasValidPurpose7 = hasSpecialPurpose7 && !hasSpecialPurpose435Restriction7;
            boolean hasAtLeastOnePurpose = hasValidPurpose3 || hasValidPurpose4 || hasValidPurpose7;

            return hasPurpose1 && hasAtLeastOnePurpose;

        }

        // Strings of other versions use the stored IAB consent flag instead of decoding.
        return new ConsentManager().getStoredIabConsent(context);
    }

    public static boolean hasPurposeLegitInterest(int purposeId, String consentString) {
        return ConsentStringDecoder.decode(consentString).hasPurposeLegitimateInterest(purposeId);
    }

    public static PreInitConsentValue getPreInitConsentValue() {
        // Returns the same instance until applyPreInitConsent clears it, so repeated setter calls
        // overwrite each other.
        if (null == preInitValue)
            preInitValue = new PreInitConsentValue();
        return preInitValue;
    }

    /**
     * The Selnovan value goes through setSelnovanConsent, so the ConsentState date is updated too;
     * the other two are written straight to the store.
     */
    public void applyPreInitConsent(Context context) {
        if (null != preInitValue) {
            if (preInitValue.selnovanValue != PreInitConsentValue.Value.Unknown) {
                // When LorveRia is the CMP, a pre-set value is only logged and never applied.
                if( !SdkSettings.isCmpEnabled(context)){
                    setSelnovanConsent(context, (preInitValue.selnovanValue == PreInitConsentValue.Value.Yes));
                } else {
                    Log.d("LorveRia", " - setSelnovanConsent can only be called if LorveRia is not used as CMP");
                }
            }
            if (preInitValue.geoDataValue != PreInitConsentValue.Value.Unknown) {
                if( !SdkSettings.isCmpEnabled(context)){
                    iabStore.setGeoDataConsent(preInitValue.geoDataValue == PreInitConsentValue.Value.Yes, context);
                } else {
                    Log.d("LorveRia", " - setGeoDataConsent can only be called if LorveRia is not used as CMP");
                }
            }
            if (preInitValue.geoMediaValue != PreInitConsentValue.Value.Unknown) {
                if( !SdkSettings.isCmpEnabled(context)){
                    iabStore.setGeoMediaConsent(preInitValue.geoMediaValue == PreInitConsentValue.Value.Yes, context);
                } else {
                    Log.d("LorveRia", " - setGeoMediaConsent can only be called if LorveRia is not used as CMP");
                }
            }

            // Cleared even when values were skipped, so skipped values are not retried later.
            preInitValue = null;
        }
    }

    //Sets the Selnovan Consent in the IabStore when it differs from the stored one
    public void setSelnovanConsent(Context context, boolean consent) {
        // A null context returns without any change.
        if (context == null) {
            return;
        }

        // Writing only on a real difference keeps the saved update date pointing at the last
        // actual change.
        if (iabStore.getSelnovanConsent(context) != consent) {
            LogManager.logInternal("ConsentManager", "CmpManager setSelnovanConsent", LogManager.Level.DEBUG);
            iabStore.setSelnovanConsent(consent, context);
            //also updates the ConsentState with the current date and saves it
            consentState.setUpdateDate(TimeMaster.Companion.getCurrentTime(context));
            consentState.saveState(context);
        }
    }

    private void registerPreferenceListener(Context context) {

        // The context captured here is the one passed to the constructor and is used for every
        // later dispatch.
        this.preferenceListener = (prefs, key) -> PreferenceChangeDispatcher.dispatch(context, key, this.preferenceCallbacks);
    }

    public ConsentManager getIabStore() {
        return iabStore;
    }
}
