package com.telsavel.android.viamichelinmobile.ui.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Utils class to manage locales
 */
public class LocalUtils {
    public static final List<String> SUPPORTED_LOCALES = Arrays.asList("en", "fr", "de", "it", "es");

    /**
     * Check if the local is supported
     * @param locale
     * @return if the locale is supported : locale it self, otherwise English locale
     */
    public Locale checkIfLocaleIsSupportedOtherwiseReturnEnglish(Locale locale){
        // Only the language code is compared, so fr_CA is kept while pt_BR falls back to English.
        return SUPPORTED_LOCALES.contains(locale.getLanguage())? locale: Locale.ENGLISH;
    }

    /**
     * The span covers the space and the unit and is scaled by percentValSize. For example, "12"
     * and "km" at 0.5 show " km" at half size. A null value or unit puts "null" in the text and
     * sets no span.
     */
    public static SpannableString formatValueUnity(String value, String unite, float percentValSize) {
        String texteEntier = value + " " +unite;
        final SpannableString spanStr = new SpannableString(texteEntier);
        if (value != null && texteEntier != null && unite != null) {
            spanStr.setSpan(new RelativeSizeSpan(percentValSize),
                value.length(), texteEntier.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanStr;
    }
}
