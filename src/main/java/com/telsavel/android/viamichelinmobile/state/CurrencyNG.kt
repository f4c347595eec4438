/*
 * Pairs each supported currency code with a display symbol and converts it to the navigation
 * library's Currency. Lookups by code or by symbol fall back to EUR when nothing matches, so an
 * unknown input never fails.
 */
package com.telsavel.android.viamichelinmobile.state

import com.garvetor.android.navigation.core.domain.option.Currency
import com.telsavel.android.viamichelinmobile.global.getExhaustive

enum class CurrencyNG(val value: String, val symbol: String) {
  EUR("EUR", "€"),
  CHF("CHF", "CHF"),
  CZK("CZK", "CZK"),
  DKK("DKK", "DKK"),
  GBP("GBP", "£GB"),
  HUF("HUF", "HUF"),
  NOK("NOK", "NOK"),
  PLN("PLN", "PLN"),
  SEK("SEK", "SEK"),
  UAH("UAH", "UAH"),
  /**
   * The backslash escapes the dollar sign so Kotlin does not read it as a string template.
   */
  USD("USD", "\$US");

  override fun toString() = value

  fun toNavigationCurrency() = getExhaustive(when (this) {
    EUR -> Currency.EUR
    CHF -> Currency.CHF
    CZK -> Currency.CZK
    DKK -> Currency.DKK
    GBP -> Currency.GBP
    HUF -> Currency.HUF
    NOK -> Currency.NOK
    PLN -> Currency.PLN
    SEK -> Currency.SEK
    UAH -> Currency.UAH
    USD -> Currency.USD
  })


  companion object {
    fun fromValue(value: String) = values().find { it.value == value } ?: EUR
    fun fromSymbol(symbol: String) = values().find { it.symbol == symbol } ?: EUR
  }
}
