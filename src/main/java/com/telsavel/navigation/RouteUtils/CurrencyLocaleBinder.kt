/*
 * Maps a locale's currency code onto a VMCurrency, falling back to EUR whenever the lookup or
 * conversion throws.
 */
package com.telsavel.navigation.RouteUtils

import com.telsavel.android.viamichelinmobile.state.VMCurrency
import java.util.Currency
import java.util.Locale

internal object CurrencyLocaleBinder {
    private val defaultCurrency: VMCurrency = VMCurrency.EUR


    fun getCurrencyForLocale(locale: Locale?): VMCurrency {
        // A null locale also ends in EUR.
        return try {
            VMCurrency.fromValue(Currency.getInstance(locale).currencyCode)
        } catch (e: Exception) {
            defaultCurrency
        }
    }
}
