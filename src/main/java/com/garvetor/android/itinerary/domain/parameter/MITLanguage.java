package com.garvetor.android.itinerary.domain.parameter;

/**
 * Class using in order to give language modifier to ITI APIFront's request.
 * 
 */
public enum MITLanguage {

	FRA("fra"),
	DEU("deu"),
	SPA("spa"),
	ITA("ita"),
	ENG("eng"),
	CES("ces"),
	DAN("dan"),
	NLD("nld"),
	FIN("fin"),
	INT("int"),
	NOR("nor"),
	POL("pol"),
	POR("por"),
	SWE("swe");

	private String value;

	MITLanguage(String language) {
		this.value = language;
	}

	/**
	 * Method using to get the value of language as String.
	 */
	public String toString() {
		return value;
	}

	/**
	 * Method using to get the language from its value.
	 */
	public static MITLanguage fromValue(String languageValue) {
		if (languageValue == null) {
			return MITLanguage.ENG;
		}
		for (MITLanguage language : MITLanguage.values()) {
			if (language.toString().equals(languageValue))
				return language;
		}
		// Matching is against the lower-case three-letter values, so unknown or differently cased
		// codes such as "ENG" fall back to ENG.
		return MITLanguage.ENG;
	}
}
