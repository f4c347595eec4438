package com.telsavel.android.viamichelinmobile.ui.itinerary.search.options

import com.telsavel.android.viamichelinmobile.state.CurrencyNG
import java.util.Currency
import java.util.Locale

/**
 * Map Currency matching with Locale.
 */
object CurrencyLocaleBinderNG {

      /**
       * Get the [CurrencyNG] used for the given [locale].
       *
       * @param locale The locale corresponding to the currency to get.
       * @return The [CurrencyNG] used in this locale.
       */
      fun getCurrencyForLocale(locale: Locale): CurrencyNG {
            // Any failure falls back to EUR. Currency.getInstance throws for a locale with no
            // country. Its null result for a country without a currency fails the non-null
            // Currency declaration. fromValue may also throw.
            return try {
                  val currency: Currency = Currency.getInstance(locale)
                  CurrencyNG.fromValue(currency.currencyCode)
            } catch (e: Exception) {
                  defaultCurrency
            }
      }

      /**
       * Get the text associated with the given [currency].
       *
       * @param currency The currency for which we want the associated text.
       * @return The text associated with [currency].
       */
      fun getCurrencyText(currency: CurrencyNG): String? {
            // Returns null when currency.value is not a known ISO 4217 code. Callers then supply
            // their own text.
            return try {
                  val currencyObj: Currency = Currency.getInstance(currency.value)
                  String.format("%s (%s)", currencyObj.displayName, currency.symbol)
            } catch (e: Exception) {
                  null
            }
      }

      /**
       * Must match the first entry of currencyOptions, so the locale fallback and the spinner's
       * default position agree.
       */
      private val defaultCurrency = CurrencyNG.EUR
}
