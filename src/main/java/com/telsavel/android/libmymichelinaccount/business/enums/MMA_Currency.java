/*
 * Lists supported currency codes; fromValue finds the constant whose code equals a given string,
 * and toString returns that same code.
 */
package com.telsavel.android.libmymichelinaccount.business.enums;

public enum MMA_Currency {
	
	EUR("EUR"), 
	CHF("CHF"), 
	CZK("CZK"), 
	DKK("DKK"), 
	GBP("GBP"), 
	HUF("HUF"), 
	NOK("NOK"), 
	PLN("PLN"), 
	SEK("SEK"), 
	UAH("UAH"), 
	USD("USD");
	
	private String value = "";
	
	MMA_Currency(String value){
		this.value = value;
	}

	public static MMA_Currency fromValue(String value) {
		for(MMA_Currency currency : MMA_Currency.values()) {
			if(currency.getValue().equals(value)) {
				return currency;
			}
		}
		// Matching is case-sensitive, so "usd" or null falls back to EUR.
		return EUR;
	}
	
	public String getValue(){
		return value;
	}
	
	@Override
	public String toString(){
		return value;
	}
}
