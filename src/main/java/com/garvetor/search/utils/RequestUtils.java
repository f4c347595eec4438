package com.garvetor.search.utils;

import com.garvetor.android.utils.MLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Util class concerning the request management such as language.
 */
public final class RequestUtils {
    private static final String TAG = "RequestUtils";
    // For the request, the server accept only language specified with their 3 characters (ISO 639-2).
    // On the other hand, the Android one are specified with their 2 characters (ISO 639-1).
    // Thus, the following map allow to get the server language from the device one.
    protected static final Map<String, String> serverLanguageLUT = new HashMap<>();

    static {
        // French
        serverLanguageLUT.put("fr", "fra");
        // English
        serverLanguageLUT.put("en", "eng");
        // German
        serverLanguageLUT.put("de", "deu");
        // Italian
        serverLanguageLUT.put("it", "ita");
        // Spanish
        serverLanguageLUT.put("es", "spa");
    }

    /**
     * Get the language according to the server needs.
     * Default language is english.
     */
    public static String getServerLanguage() {
        MLog.d(TAG, "Get server language");
        // For example, a de_AT device gives "de" and then "deu". A pt_BR device has no entry and
        // falls back to "eng", so this never returns null.
        String serverLanguage = serverLanguageLUT.get(Locale.getDefault().getLanguage());
        // By default, we add the English language to the request.
        if (serverLanguage == null) {
            serverLanguage = serverLanguageLUT.get("en");
        }

        return serverLanguage;
    }

    /**
     * Check whether the object is not null.
     */
    public static boolean isNotNull(Object obj) {
        MLog.d(TAG, "Check whether or not the object is null");
        return obj != null;
    }
}
