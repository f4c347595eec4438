/*
 * Supported currencies, each with an ISO-style code and a display symbol. Two lookups map a stored
 * code or symbol back to a constant, and both fall back to EUR when nothing matches.
 */
package com.garvetor.android.navigation.core.domain.option;

public enum Currency {
    EUR("EUR", "\u20AC"), CHF("CHF", "CHF"), CZK("CZK", "CZK"), DKK("DKK", "DKK"), GBP("GBP", "\u00A3GB"),
    HUF("HUF", "HUF"), NOK("NOK", "NOK"), PLN("PLN", "PLN"), SEK("SEK", "SEK"), UAH("UAH", "UAH"), USD("USD", "$US");

    private String value;
    private String symbol;

    private Currency(String value, String symbol) {
        this.value = value;
        this.symbol = symbol;
    }

    /**
     * Exact, case-sensitive match on the code. Null or unknown input gives EUR, because
     * equals(null) is false for every constant.
     */
    public static Currency fromValue(String value) {
        for(Currency currency: values())
        {
            if (currency.getValue().equals(value))
            {
                return currency;
            }
        }

        return EUR;
    }

    /**
     * For several currencies the symbol equals the code, so fromSymbol("CHF") returns CHF.
     * Matching is exact, so "$" alone finds nothing and gives EUR.
     */
    public static Currency fromSymbol(String symbol) {
        for(Currency currency: values())
        {
            if (currency.getSymbol().equals(symbol))
            {
                return currency;
            }
        }

        return EUR;
    }

    public String getValue() {
        return value;
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * Returns the code, so the result can be fed straight back into fromValue.
     */
    @Override
    public String toString() {
        return value;
    }

}
