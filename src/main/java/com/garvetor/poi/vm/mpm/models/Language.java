package com.garvetor.poi.vm.mpm.models;

/**
 * The languages of the MPM POI details, with the server's three-letter code of each. DUTCH is the
 * one its callers pick for German ("de").
 */
public enum Language {

    ENGLISH("eng"),
    FRENCH("fra"),
    DUTCH("deu"),
    ITALIAN("ita"),
    SPANISH("spa");

    private final String languageCode;

    Language(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
