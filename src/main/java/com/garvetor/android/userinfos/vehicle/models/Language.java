/*
 * Maps three-letter language codes to constants.
 */
package com.garvetor.android.userinfos.vehicle.models;

public enum Language {
    FRA("fra"),
    DEU("deu"),
    SPA("spa"),
    ITA("ita"),
    ENG("eng");


    private final String value;

    Language(String value) {
        this.value = value;
    }

    /**
     * Matching ignores case, and unknown or null text falls back to ENG, so this never returns
     * null; por, for example, gives ENG.
     */
    public static Language fromValue(String text) {
        for (Language language : Language.values()) {
            if (language.value.equalsIgnoreCase(text)) {
                return language;
            }
        }
        return ENG;
    }

    public String getValue() {
        return value;
    }
}
