package com.garvetor.android.itinerary.domain.parameter;

/**
 * Class using in order to give currency modifier to ITI APIFront's request.
 * 
 */
public enum MITCurrency {

	EUR("EUR"),
	CHF("CHF"),
	CZK("CZK"),
	DKK("DKK"),
	GBP("GBP"),
	HUF("HUF"),
	NOK("NOK"),
	PLN("PLN"),
	SEK("SEK"),
	SIT("SIT"),
	SKK("SKK"),
	UAH("UAH"),
	USD("USD");

	private String value;

	MITCurrency(String currency) {
		this.value = currency;
	}

	/**
	 * Method using to get the value of currency as String.
	 */
	public String toString() {
		return value;
	}

	/**
	 * Method using to get the currency from its value.
	 */
	public static MITCurrency fromValue(String currencyValue) {
		for (MITCurrency currency : MITCurrency.values()) {
			// Matching goes through toString, so the two must stay in step.
			if (currency.toString().equals(currencyValue))
				return currency;
		}
		// Unmatched or null input falls back to EUR; matching is case-sensitive, so "eur" also
		// yields EUR.
		return MITCurrency.EUR;
	}
}
