/*
 * Locale helpers. They hold the lists of supported languages and web locales, style a value
 * followed by its unit, and reduce the device language to one of five codes. They also read the
 * locale from a context's configuration.
 */
package com.telsavel.android.viamichelinmobile.global

import android.content.Context
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import java.util.Locale

class LocalUtilsNG {

    companion object {
        val SUPPORTED_LANGUAGES = listOf("en", "fr", "de", "it", "es")

		/**
		 * Entries are matched against Locale.toString(), which gives language_COUNTRY, so "en"
		 * matches only a locale with no country, and en_US matches nothing here.
		 */
		val WEB_SUPPORTED_LOCALES = listOf<String>(
			"de_AT",
			"de_CH",
			"de_DE",
			"en",
			"en_GB",
			"en_IE",
			"es_ES",
			"fr_BE",
			"fr_CH",
			"fr_FR",
			"it_CH",
			"it_IT",
			"nl_BE",
			"nl_NL",
			"pl",
			"pt_PT"

		)

        /**
         * java.util.Locale has no Spanish constant, so one is built here, and only its language
         * part is read below.
         */
        val SPANISH = Locale("es", "ES")

        /**
         * For value "12" and unit "km" the text is "12 km", and the span covers 2 to 5, i.e. " km"
         * including the space; if either is null the text contains "null" and no span is set.
         */
        fun formatValueUnity(value: String?, unite: String?, percentSize: Float): SpannableString {
            val str = "$value $unite"
            return SpannableString(str).apply {
                value?.let { v ->
                    unite?.let { u ->
                        setSpan(RelativeSizeSpan(percentSize), v.length, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        }

        fun getLocaleLanguageTwoLetters(): String {
            var returnLanguage: String = Locale.ENGLISH.language

            // Only the language is compared, so any region counts, and every language other than
            // Italian, German, Spanish or French falls back to English.
            if (Locale.getDefault().language.compareTo(Locale.ITALIAN.language, ignoreCase = true) == 0) {
                returnLanguage = Locale.ITALIAN.language
            } else if (Locale.getDefault().language.compareTo(Locale.GERMAN.language, ignoreCase = true) == 0) {
                returnLanguage = Locale.GERMAN.language
            } else if (Locale.getDefault().language.compareTo(SPANISH.language, ignoreCase = true) == 0) {
                returnLanguage = SPANISH.language
            } else if (Locale.getDefault().language.compareTo(Locale.FRENCH.language, ignoreCase = true) == 0) {
                returnLanguage = Locale.FRENCH.language
            }

            return returnLanguage
        }

        /**
         * From API 24 the first entry of the locale list is used; older versions read the single
         * deprecated locale field.
         */
        fun getLocale(ctx: Context): Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ctx.resources.configuration.locales[0]
        } else ctx.resources.configuration.locale
    }
}
