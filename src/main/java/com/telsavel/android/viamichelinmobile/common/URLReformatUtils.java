/*
 * Rewrites a URL that carries an "aid" query parameter. The URL is rebuilt from its scheme,
 * authority and encoded path, and every query value is copied, with each aid value replaced by a
 * string resource. A "label" parameter is then appended. The label joins the current screen kind,
 * a language code, the hotel code and the device type. An empty URL, or one without aid, is
 * returned unchanged. The screen history and the tablet detection are both read through the stored
 * context.
 */
package com.telsavel.android.viamichelinmobile.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory;
import com.telsavel.android.viamichelinmobile.common.displays.screen.GuidanceScreen;
import com.telsavel.android.viamichelinmobile.common.tablet.TabletDetector;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class URLReformatUtils {

    private static final String AID = "aid";
    private static final String MAP_RESULT_LABEL = "map.result";
    private static final String GUIDANCE_RESULT_LABEL = "guidance.result";
    private static final Locale SPANISH = new Locale("es", "ES");
    private final Context context;

    public URLReformatUtils(Context context) {
        this.context = context;
    }

    /**
     * Allows the reconstruction of the label parameter of the url
     */
    public String reformatUrl(String hotelCode, String url) {
        // The query is parsed once inside shouldReformatUrl and again on the next line, so both
        // see the same keys.
        if (shouldReformatUrl(url)) {
            final Map<String, List<String>> params = URLUtils.getQueryParams(url);
            Uri uri = Uri.parse(url);
            Uri.Builder builder = new Uri.Builder();
            // Only scheme, authority and encoded path are carried over; a fragment in the original
            // URL is not copied.
            builder.scheme(uri.getScheme())
                    .authority(uri.getAuthority()).appendEncodedPath(uri.getEncodedPath());

            // Copy the query parameters
            for (Map.Entry<String, List<String>> listEntry : params.entrySet()) {
                // Repeated keys keep all their values: a URL with two aid values gets two aid
                // parameters, both set to the resource string.
                for (String values : listEntry.getValue()) {
                    // replace aid by booking_tracking from string.xml file
                    if (listEntry.getKey().equals(AID)) {
                        values = context.getString(R.string.booking_tracking);
                    }
                    builder.appendQueryParameter(listEntry.getKey(), values);
                }
            }

            // adding label parameter
            builder.appendQueryParameter("label", "vmapp-" + addScreenLabel() + addLocaleLanguage() + addHotelId(hotelCode) + addDeviceType());
            // Example: on a guidance screen, with German as default language, hotel code 123 and a
            // phone, the label is vmapp-guidance.result-de-hotel-123_device-mobile; a label
            // already in the query is copied and this one is added after it.
            return builder.toString();
        }
        return url;
    }

    /**
     * Return a boolean for indicates if we must calling reformatUrl()
     */
    boolean shouldReformatUrl(String url) {
        Map<String, List<String>> params = URLUtils.getQueryParams(url);
        // Only the presence of the aid key matters, not its value, so "?aid=" with an empty value
        // still triggers a rewrite.
        if (!TextUtils.isEmpty(url) && params.keySet().contains(AID)) {
            return true;
        }
        return false;
    }

    // return "map.result" or "guidance.result" to add in label parameter
    private String addScreenLabel() {
        if (ScreenHistory.getScreenHistory(context).getCurrentScreen() instanceof GuidanceScreen) {
            return GUIDANCE_RESULT_LABEL;
        } else {
            return MAP_RESULT_LABEL;
        }
    }

    /**
     * Same choice as addScreenLabel, but it reads the given history instead of the one found
     * through the context.
     */
    String addScreenLabelForTest(ScreenHistory screenHistory) {
        if (screenHistory.getCurrentScreen() instanceof GuidanceScreen) {
            return GUIDANCE_RESULT_LABEL;
        } else {
            return MAP_RESULT_LABEL;
        }
    }

    /**
     * Compares the default language to four codes, ignoring case: it, de, es and fr map to
     * themselves and any other language falls back to en, so a Portuguese device yields "-en".
     */
    private String addLocaleLanguage() {
        // set english language by default
        String language = Locale.ENGLISH.getLanguage();

        if (Locale.getDefault().getLanguage().compareToIgnoreCase(Locale.ITALIAN.getLanguage()) == 0) {
            language = Locale.ITALIAN.getLanguage();
        } else if (Locale.getDefault().getLanguage().compareToIgnoreCase(Locale.GERMAN.getLanguage()) == 0) {
            language = Locale.GERMAN.getLanguage();
        } else if (Locale.getDefault().getLanguage().compareToIgnoreCase(SPANISH.getLanguage()) == 0) {
            language = SPANISH.getLanguage();
        } else if (Locale.getDefault().getLanguage().compareToIgnoreCase(Locale.FRENCH.getLanguage()) == 0) {
            language = Locale.FRENCH.getLanguage();
        }
        return "-" + language;
    }

    // return "-hotel-$hotelCode"
    private String addHotelId(String hotelCode) {
        // String concatenation turns a null hotel code into "-hotel-null".
        return "-hotel-" + hotelCode;
    }

    // return "_device-tablet" or "_device-mobile"
    private String addDeviceType() {
        // Uses an underscore, not a dash, before "device", unlike the other label parts.
        return "_device-" + (TabletDetector.isTablet(context) ? "tablet" : "mobile");
    }
}
