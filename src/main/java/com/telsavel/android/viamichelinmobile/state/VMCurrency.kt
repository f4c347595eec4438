/*
 * Currencies known by code and display symbol, and toString returns the code. Both lookups scan
 * the entries for an exact, case-sensitive match and fall back to EUR, so fromValue("JPY") gives
 * EUR.
 */
package com.telsavel.android.viamichelinmobile.state

enum class VMCurrency(val value: String, val symbol: String) {
    EUR("EUR", "\u20AC"),
    CHF("CHF", "CHF"),
    CZK("CZK", "CZK"),
    DKK("DKK", "DKK"),
    GBP("GBP", "\u00A3GB"),
    HUF("HUF", "HUF"),
    NOK("NOK", "NOK"),
    PLN("PLN", "PLN"),
    SEK("SEK", "SEK"),
    UAH("UAH", "UAH"),
    USD("USD", "\$US");

    override fun toString(): String {
        return value
    }

    companion object {
        fun fromValue(value: String): VMCurrency {
            for (c in values()) {
                if (c.value == value) {
                    return c
                }
            }
            return EUR
        }

        /**
         * Symbols are matched exactly as stored, so for an entry whose symbol equals its code,
         * such as "CHF", either lookup finds it.
         */
        fun fromSymbol(symbol: String): VMCurrency {
            for (c in values()) {
                if (c.symbol == symbol) {
                    return c
                }
            }
            return EUR
        }
    }
}
