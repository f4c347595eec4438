package com.telsavel.android.libmymichelinaccount.network.business;

/**
 * One entry of the currency configuration of the REST server: language, currency code, country and the
 * rate of that currency against the euro (as a decimal string).
 */
public class CurrencyRates {

	private String language;
	private String currencyCode;
	private String country;
	private String currencyRates;

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCurrencyRates() {
		return currencyRates;
	}

	public void setCurrencyRates(String currencyRates) {
		this.currencyRates = currencyRates;
	}
}
