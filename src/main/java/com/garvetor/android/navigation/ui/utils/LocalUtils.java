/*
 * Text helpers: one shrinks the unit part of a value-and-unit label, the other falls back to
 * English for unsupported languages.
 */
package com.garvetor.android.navigation.ui.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocalUtils {

    public static final List<String> SUPPORTED_LOCALES  = Arrays.asList("en", "fr", "de", "it", "es");

    /**
     * For example, ("12", "km", 0.5f) gives "12 km" with the span from index 2 to 5, so the space
     * and "km" render at half size. Concatenation turns a null part into "null", so texte is never
     * null; if value or unite is null, no span is set.
     */
    public static SpannableString formatValueUnity(String value, String unite, float percentSize) {
        String texte = value + " " + unite;

        SpannableString span = new SpannableString(texte);
        if (value != null && texte != null && unite != null) {
            span.setSpan(new RelativeSizeSpan(percentSize), value.length(), texte.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Only the language is compared, so fr_CA is returned unchanged while pt_BR becomes
     * Locale.ENGLISH.
     */
    public Locale checkIfLocaleIsSupportedOtherwiseReturnEnglish(Locale userLocale) {
        Locale locale = userLocale;
        if (!SUPPORTED_LOCALES.contains(locale.getLanguage())) {
            locale = Locale.ENGLISH;
        }
        return locale;
    }


}
