/*
 * Reads and writes the geo tracking consent flags in the app's default SharedPreferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class TrackingPreferences {
  public final SharedPreferences preferences;

  /**
   * Both setters apply asynchronously, but readers in the same process see the new value at once.
   */
  public static void setGeoMediaTracking(SharedPreferences sharedPreferences, boolean value) {
    sharedPreferences.edit().putBoolean("com_k_allowGeoMediaTracking", value).apply();
  }

  public static void setGeoDataTracking(SharedPreferences sharedPreferences, boolean value) {
    sharedPreferences.edit().putBoolean("com_k_allowGeoDataTracking", value).apply();
  }

  /**
   * Type 2 checks geo data and type 1 geo media, and any other value gives false. Consent holds if
   * the app's own flag is true, or if the boolean stored under a key name read from the consent
   * key is true; when no name is stored, the fixed fallback name is used. E.g. for type 2 with no
   * SPTConsent_GeoData_Key, SPTConsent_GeoData is read.
   */
  public static boolean hasGeoConsent(SharedPreferences sharedPreferences, int consentType) {
    Boolean result = null;
    String geoDataConsentKey = "SPTConsent_GeoData_Key";
    String geoDataRemoveKey = "SPTConsent_GeoData";
    String geoMediaConsentKey = "SPTConsent_GeoMedia_key";
    String geoMediaRemoveKey = "SPTConsent_GeoMedia";
    switch (consentType) {
      case 2:
        result = sharedPreferences.getBoolean("com_k_allowGeoDataTracking", false)
            || sharedPreferences.getBoolean(sharedPreferences.getString(geoDataConsentKey, geoDataRemoveKey), false);
        break;

      case 1:
        result = sharedPreferences.getBoolean("com_k_allowGeoMediaTracking", false)
            || sharedPreferences.getBoolean(sharedPreferences.getString(geoMediaConsentKey, geoMediaRemoveKey), false);
        break;

      default:
        // consent type not specified
        result = false;
    }
    return result;
  }

  public TrackingPreferences(Context context) {
    this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
  }
}
