/*
 * Builds the URL of an HTML5 ad banner page from an environment base, a fixed path and query
 * string, then env and lang parameters. The language comes from the device's default locale,
 * mapped through a static table of two-letter codes to three-letter server codes.
 */
package com.telsavel.android.viamichelinmobile.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Class utile pour la construction des urls des bannières publicitaires HTML5
 * 
 */
public class AdvertisingURL {

    /**
     * This part already contains a query string, so the parameters appended after it start with
     * "&" rather than "?".
     */
    private static final String AD_BANNER_URL_SPECIFIC_PART = "static/ad/vmm/web/search-iti-banner/index.html?_nocache=1367590486639";
    private static final String AD_BANNER_BASE_URL_DEV = "http://dev.example/~ci/mobilestatic/dist/";
    private static final String AD_BANNER_BASE_URL_PROD = "http://download.example/mobile/";

    private static final String ENV_KEY = "&env=";
    private static final String LANG_KEY = "&lang=";
    private static final String ENV_VALUE_DEV = "development";
    private static final String ENV_VALUE_PROD = "production";

    /**
     * Any env other than ENV_VALUE_DEVELOPMENT, including unknown ints, selects the production
     * base and the production env value.
     */
    public static final int ENV_VALUE_DEVELOPMENT = 1;
    public static final int ENV_VALUE_PRODUCTION = 2;

    private static final Map<String, String> serverLanguageLUT; // locale to server language look up table
    static {
        serverLanguageLUT = new HashMap<String, String>();
        serverLanguageLUT.put("fr", "fra");
        serverLanguageLUT.put("en", "eng");
        serverLanguageLUT.put("de", "deu");
        serverLanguageLUT.put("it", "ita");
        serverLanguageLUT.put("es", "spa");
    }

    private AdvertisingURL() {

    }

    /**
     * retourne un string qui reprensente l'uri complet avec les different parametres pour les bannieres
     * 
     * @return le string url
     */
    public static String getAdBannerURL(int env) {
        // Example: env 1 with default language "de" gives the dev base, then the specific part,
        // then "&env=development&lang=deu".
        StringBuilder sb = new StringBuilder(env == ENV_VALUE_DEVELOPMENT ? AD_BANNER_BASE_URL_DEV : AD_BANNER_BASE_URL_PROD);
        sb.append(AD_BANNER_URL_SPECIFIC_PART);
        sb.append(ENV_KEY + (env == ENV_VALUE_DEVELOPMENT ? ENV_VALUE_DEV : ENV_VALUE_PROD));
        sb.append(LANG_KEY + getServerLanguage());
        return sb.toString();
    }

    public static String getServerLanguage() {
        String serverLanguage = serverLanguageLUT.get(Locale.getDefault().getLanguage());
        // A language missing from the table, such as "pt", falls back to the "en" entry, giving
        // "eng".
        if (serverLanguage == null) {
            serverLanguage = serverLanguageLUT.get("en");
        }
        return serverLanguage;
    }

}
