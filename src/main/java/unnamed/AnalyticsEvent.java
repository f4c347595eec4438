/*
 * Builds one analytics record: the constructor copies the event fields and fills a JSON payload
 * with device, app, config and consent data, which the uploader later sends as is. Equality and
 * hashing treat two events as the same when their fields match and their timestamps round to the
 * same 3-second bucket. Hash sets holding events therefore keep only one of such near-duplicates.
 */
package unnamed;

import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import com.google.common.base.Objects;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsEvent
{
    /**
     * Bucket width in milliseconds for the timestamp rounding in equals and hashCode.
     */
    public static final Integer timeBucketMillis = 3000;
    public final String category;
    public final Optional<String> label;
    public final Optional<String> value;
    public final Optional<HashMap<String, String>> beacon;
    public final Optional<Location> location;
    public final JSONObject payload;
    /**
     * Field initializers run before the constructor body, so the ts entry and equality both use
     * this creation instant.
     */
    public final Date timestamp = new Date();
    
    public AnalyticsEvent(final SdkConfig config, final AdvertisingIdResult context, final String category, final Optional<String> label, final Optional<String> value, final Optional<HashMap<String, String>> beacon, final Optional<Location> location) {
        final String clientId = config.getClientId();
        this.category = category;
        this.label = label;
        this.value = value;
        this.beacon = beacon;
        this.location = location;
        payload = new JSONObject();
        try {
            payload.put("tz", TimeZone.getDefault().getID());
            payload.put("lang", PermissionUtils.currentLocaleTag());
            payload.put("md", Build.MODEL);
            payload.put("os", "android");
            payload.put("ov", Build.VERSION.RELEASE);
            payload.put("wifi", config.isEnabled() ? "enabled" : "disabled");
            payload.put("ts", PermissionUtils.toUnixSeconds(timestamp));
            payload.put("sdkv", "1.8.6");
            payload.put("bn", config.getPackageName());
            payload.put("an", config.getAppName());
            payload.put("av", config.getVersionName());
            payload.put("at", clientId);
            payload.put("sw", Integer.toString(config.getDisplaySize().x));
            payload.put("sh", Integer.toString(config.getDisplaySize().y));
            payload.put("ec", category);
            // On Android's org.json, putting a null value removes the key, so an absent label or
            // value leaves el or ev out of the payload.
            payload.put("el", label.orNull());
            payload.put("ev", value.orNull());
            payload.put("cid", context.getId().get());
            if (location.isPresent()) {
                // Only the hash string of the encoded latitude and longitude is sent, not the raw
                // coordinates.
                payload.put("lid", GeoHasher.encode(location.get().getLatitude(), location.get().getLongitude()).hash());
            }

            if (beacon.isPresent()) {
                final JSONObject jSONObject = new JSONObject();
                // Only the minor, major and uuid entries are copied; a missing entry yields null
                // and so no key in the nested object.
                jSONObject.put("minor", ((HashMap)beacon.get()).get("minor"));
                jSONObject.put("major", ((HashMap)beacon.get()).get("major"));
                jSONObject.put("uuid", ((HashMap)beacon.get()).get("uuid"));
                payload.put("beacon", jSONObject);
            }

            // iab consent
            if (context.getSource().getIabConsent().isPresent()) {
                payload.put("iab_consent_string", context.getSource().getIabConsent().get());
            }
            payload.put("geodata_consent", context.getSource().isGeoDataConsent());
            payload.put("geomedia_consent", context.getSource().isGeoMediaConsent());

        }
        catch (JSONException ex) {
            // JSONException is checked, so it is rethrown unchecked; construction then fails
            // instead of yielding a partial payload.
            throw new RuntimeException(ex);
        }
    }
    
    @Override
    public boolean equals(final Object o) {

        if (o == null || o.getClass() != AnalyticsEvent.class) {
            return false;
        }
        final AnalyticsEvent analyticsEvent = (AnalyticsEvent)o;
        // Timestamps are compared after rounding to the nearest bucket: 1600 ms and 4400 ms both
        // round to 3000 and match, while 4400 ms and 4600 ms round to 3000 and 6000 and differ.
        return analyticsEvent.category.equals(category) && analyticsEvent.label.equals(label) && analyticsEvent.value.equals(value) && analyticsEvent.beacon.equals(beacon) && analyticsEvent.location.equals(location) && analyticsEvent.category.equals(category) && Long.valueOf(Math.round(analyticsEvent.timestamp.getTime() / (double)AnalyticsEvent.timeBucketMillis) * AnalyticsEvent.timeBucketMillis).compareTo(Long.valueOf(Math.round(timestamp.getTime() / (double)AnalyticsEvent.timeBucketMillis) * AnalyticsEvent.timeBucketMillis)) == 0;
    }
    
    @Override
    public int hashCode() {
        final Object[] array = new Object[6];

        array[0] = category;
        array[1] = label;
        array[2] = value;
        array[3] = beacon;
        array[4] = location;
        // Uses the same rounded timestamp as equals, so equal events get equal hash codes.
        array[5] = Math.round(timestamp.getTime() / (double)AnalyticsEvent.timeBucketMillis) * AnalyticsEvent.timeBucketMillis;
        return Objects.hashCode(array);
    }
    
    @Override
    public String toString() {
        final ArrayList list = new ArrayList();
        list.addAll(Arrays.asList(category, label.orNull(), value.orNull()));
        if (beacon.isPresent()) {
            list.add(beacon.get().toString());
        }
        if (location.isPresent()) {
            list.add(location.get().toString());
        }
        try {
            // getString throws if wifi is absent; the exception is swallowed, so a missing entry
            // is just left out of the string.
            list.add(payload.getString("wifi"));
        }
        catch (JSONException ex) {}
        return "{" + TextUtils.join(",", list) + "}\n";
    }
}
