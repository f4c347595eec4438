package com.garvetor.poi.vm.utils;

import com.garvetor.android.utils.MLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This class handles the lists of language used on the server
 */
public final class RequestHelper {

    private static final String TAG = "RequestHelper";

    // Lookup Table for supported preferred language en,fr,es,it,de to their respective server locale.
    protected static final Map<String, String> serverLanguageLUT;

    static {
        serverLanguageLUT = new HashMap<String, String>();
        serverLanguageLUT.put("fr", "fra");
        serverLanguageLUT.put("en", "eng");
        serverLanguageLUT.put("de", "deu");
        serverLanguageLUT.put("it", "ita");
        serverLanguageLUT.put("es", "spa");
    }

    /**
     * Maps the default locale's two-letter language to the server's three-letter code. An unlisted
     * language such as "pt" falls back to "eng". The result is never null, since "en" is always in
     * the table.
     */
    public static String getServerLanguage() {
        MLog.d(TAG, "get Server language");
        String language;
        // Only the language is read, so fr_CA and fr_FR both give "fra".
        language = serverLanguageLUT.get(Locale.getDefault().getLanguage());
        if (language == null)
            language = serverLanguageLUT.get("en");
        return language;
    }
}
