/*
 * Converts a navigation library Currency into the matching CurrencyNG. Together with
 * CurrencyNG.toNavigationCurrency, it makes a round trip that returns the same constant, so both
 * mappings must change together.
 */
package com.telsavel.android.viamichelinmobile.state

import com.garvetor.android.navigation.core.domain.option.Currency
import com.telsavel.android.viamichelinmobile.global.getExhaustive

fun Currency.toNG() = getExhaustive(when (this) {
  Currency.EUR -> CurrencyNG.EUR
  Currency.CHF -> CurrencyNG.CHF
  Currency.CZK -> CurrencyNG.CZK
  Currency.DKK -> CurrencyNG.DKK
  Currency.GBP -> CurrencyNG.GBP
  Currency.HUF -> CurrencyNG.HUF
  Currency.NOK -> CurrencyNG.NOK
  Currency.PLN -> CurrencyNG.PLN
  Currency.SEK -> CurrencyNG.SEK
  Currency.UAH -> CurrencyNG.UAH
  Currency.USD -> CurrencyNG.USD
})
