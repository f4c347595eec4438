package com.garvetor.rest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit.RequestInterceptor;

/**
 * A base interceptor for the REST API
 */
@Deprecated
public class MTPRestBaseRequestInterceptor implements RequestInterceptor {

    public static class MTPRestLocaleBuilder
    {
        private final String DEFAULT_LANG = "eng";
        private Locale locale;
        private final Map<String, String> languageMap;

        public MTPRestLocaleBuilder(Locale locale) {
            languageMap = new HashMap<String, String>(6);
            languageMap.put("fr", "fra");
            languageMap.put("en", "eng");
            languageMap.put("de", "deu");
            languageMap.put("it", "ita");
            languageMap.put("es", "spa");
            this.locale = locale;
        }

        public String build()
        {
            // For example, Locale.FRENCH gives "fra", and a null locale or an unmapped language
            // such as Japanese gives "eng" through safe.
            if (locale == null)
                return DEFAULT_LANG;
            return safe(languageMap.get(locale.getLanguage()));
        }

        private String safe(String lang) {
            if (lang == null)
                return DEFAULT_LANG;
            return lang;
        }
    }

    private final String authKey;

    public MTPRestBaseRequestInterceptor(String authKey) {
        this.authKey = authKey;
    }

    @Override
    public void intercept(RequestFacade request) {
        // A new builder is made on each call, so every request uses the default locale in force at
        // that moment.
        String lang = new MTPRestLocaleBuilder(Locale.getDefault()).build();
        request.addQueryParam("lg", lang);
        request.addQueryParam("lang", lang);

        request.addQueryParam("obfuscation", "false");
        request.addQueryParam("charset", "utf-8");
        request.addQueryParam("ie", "utf-8");

        request.addQueryParam("authKey", authKey);
    }
}
