/*
 * Wraps a country code as a SearchCriteria value. A null or empty code is stored as an empty
 * string, so getValue never returns null. france() and germany() create preset codes.
 */
package com.garvetor.poi.mr.business;

import android.text.TextUtils;

import com.garvetor.poi.mr.enums.SearchCriteria;

/**
 * A simple country code to filter POI
 */
public class MRCountry implements SearchCriteria {

    private String countryCode;

    public MRCountry(String countryCode) {
        this.countryCode = TextUtils.isEmpty(countryCode)? "" : countryCode;
    }

    @Override
    public String getValue() {
        return countryCode;
    }

    public static MRCountry france() {
        return new MRCountry("FRA");
    }

    public static MRCountry germany() {
        return new MRCountry("DEU");
    }
}
