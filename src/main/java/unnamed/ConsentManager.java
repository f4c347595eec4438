/*
 * Tracks user consent stored in the default shared preferences. The getters read the geo flags and
 * the consent strings, and computeGlobalConsent combines them into one yes/no. The
 * preference-change callback recomputes that value on every change, keeps it in
 * globalConsentGranted, and posts a ConsentChangedEvent on the event bus only when it flips.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.common.base.Optional;
import com.google.common.eventbus.EventBus;

import java.util.Arrays;
import java.util.List;

public final class ConsentManager implements SharedPreferences.OnSharedPreferenceChangeListener
{
    public final Logger logger;
    public final EventBus bus;
    public final SharedPreferences preferences;
    public final TrackingPreferences geoPrefs;
    public final TcfPreferences tcfPrefs = new TcfPreferences();
    public final IabPreferences iabPrefs = new IabPreferences();
    public boolean globalConsentGranted;

    public ConsentManager(final Context context, final Logger logger, final EventBus bus) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.logger = logger;
        this.bus = bus;
        geoPrefs = new TrackingPreferences(context);
        // Computed before the listener is registered, so the first change is compared against the
        // state at startup.
        globalConsentGranted = computeGlobalConsent();
        // SharedPreferences keeps listeners in a weak map, so callbacks stop if nothing else holds
        // this manager.
        preferences.registerOnSharedPreferenceChangeListener((SharedPreferences.OnSharedPreferenceChangeListener)this);
    }

    // TCFV2 string first, TCFV1 string as fallback
    public final Optional<String> getIabConsent()
    {
        // fromNullable only tests null, so a stored empty string still counts as present and wins
        // over the fallback.
        Optional<String> iabConsentString = Optional.fromNullable(preferences.getString("IABConsent_ConsentString", null));
        Optional<String> tcfConsentString = Optional.fromNullable(preferences.getString("IABTCF_TCString", null));
        if(tcfConsentString.isPresent()) return tcfConsentString;
        if(iabConsentString.isPresent()) return iabConsentString;
        return Optional.absent();
    }


    public final boolean isGeoDataConsent() {
        return TrackingPreferences.hasGeoConsent(preferences, 2);
    }

    public final boolean isGeoMediaConsent() {
        return TrackingPreferences.hasGeoConsent(preferences, 1);
    }

    public final boolean computeGlobalConsent() {
        // Geo Consent
        boolean geoConsent = isGeoDataConsent() || isGeoMediaConsent();

        // IAB consent
        boolean iabConsentGranted = false;
        String iabVendorConsents = preferences.getString("IABConsent_ParsedVendorConsents", null);
        // Index 568 is the 569th character, hence the length check; a shorter or missing string
        // leaves this part false without reading the purposes.
        if (iabVendorConsents != null && iabVendorConsents.length() >= 569 && iabVendorConsents.charAt(568) == '1') {
            String iabPurposeConsents = preferences.getString("IABConsent_ParsedPurposeConsents", null);
            if (iabPurposeConsents != null && iabPurposeConsents.length() >= 1) {
                // Only the first purpose character is checked; e.g. a vendor string of 600
                // characters with 1 at index 568 and purposes starting with 1 grants consent here.
                iabConsentGranted = iabPurposeConsents.charAt(0) == '1';
            }
        }

        // TCFV2 consent
        String tcfConsentString = preferences.getString("IABTCF_VendorConsents", null);
        if (tcfConsentString != null && tcfConsentString.length() >= 569 && tcfConsentString.charAt(568) == '1') {
            String tcfPurposeConsents = preferences.getString("IABTCF_PurposeConsents", null);
            if (tcfPurposeConsents != null && tcfPurposeConsents.length() >= 1 && tcfPurposeConsents.charAt(0) == '1') {
                // When the IABTCF_ keys grant consent, the method returns true at once; otherwise
                // the result falls back to geo or the older keys.
                return true;
            }
        }

        return geoConsent || iabConsentGranted;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, final String key) {
        // geo tracking
        List<String> geoKeys = Arrays.asList(
                "com_k_allowGeoMediaTracking",
                "com_k_allowGeoDataTracking",
                geoPrefs.preferences.getString("SPTConsent_GeoMedia_key", "SPTConsent_GeoMedia"),
                geoPrefs.preferences.getString("SPTConsent_GeoData_Key", "SPTConsent_GeoData")
        );
        // The last two geo key names are read from the tracking preferences, falling back to fixed
        // names; these key checks only log and do not affect what follows.
        if (geoKeys.indexOf(key) != -1) {
            logger.debug("Geo consent changed for key: " + key);
        }

        // IAB Tracking
        List<String> iabKeys = Arrays.asList("IABConsent_ConsentString");
        if (iabKeys.indexOf(key) != -1) {
            logger.debug("TCFV1 consent changed for key: " + key);
            logger.info("TCFV1 string: " + Optional.fromNullable(prefs.getString("IABConsent_ConsentString", null)));
        }

        // TCF Tracking
        List<String> tcfKeys = Arrays.asList("IABTCF_TCString");
        if (tcfKeys.indexOf(key) != -1) {
            logger.debug("TCFV2 consent changed for key: " + key);
            logger.info("TCFV2 string: " + Optional.fromNullable(prefs.getString("IABTCF_TCString", null)));

        }

        // Recomputed for every key, even unrelated ones, but an event is posted only on a real
        // transition; e.g. false to true posts yes once, and later changes that keep it true post
        // nothing.
        final boolean nowGranted = computeGlobalConsent();
        if (globalConsentGranted != nowGranted) {
            logger.debug("Global Consent has changed to: " + nowGranted);
            bus.post(nowGranted ? new ConsentChangedEvent(0) : new ConsentChangedEvent());
            globalConsentGranted = nowGranted;
        }
    }

    /**
     * Stores the current wall-clock time in milliseconds; apply() writes to disk in the background
     * and reports no failure.
     */
    public final void saveOptInDate() {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("com_k_tracking_preferences_optin_date", System.currentTimeMillis());
        editor.apply();
    }
}
