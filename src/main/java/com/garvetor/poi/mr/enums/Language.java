package com.garvetor.poi.mr.enums;

/**
 * The languages of the MR search, with the server's three-letter code of each.
 */
public enum Language {

    FRENCH("fra"),
    ENGLISH("eng"),
    GERMAN("deu"),
    ITALIAN("ita"),
    SPANISH("spa");

    private final String value;

    Language(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
