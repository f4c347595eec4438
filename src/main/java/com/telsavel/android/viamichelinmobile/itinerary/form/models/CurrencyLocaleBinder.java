/*
 * Maps a Locale to the app's CurrencyNG through the locale's ISO currency code, and returns EUR if
 * any step throws.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form.models;

import com.telsavel.android.viamichelinmobile.state.CurrencyNG;

import java.util.Currency;
import java.util.Locale;

public class CurrencyLocaleBinder {

    private static CurrencyNG defaultCurrency = CurrencyNG.EUR;

    public static CurrencyNG getCurrencyForLocale(final Locale locale) {
        CurrencyNG currency;
        try {
            Currency localeBasedCurrency = Currency.getInstance(locale);
            currency = CurrencyNG.Companion.fromValue(localeBasedCurrency.getCurrencyCode());
        } catch (Exception e) {
            currency = defaultCurrency;
        }
        return currency;
    }
}
