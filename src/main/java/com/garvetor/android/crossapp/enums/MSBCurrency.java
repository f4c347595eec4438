/*
 * Maps ISO currency code strings to enum constants and lets the constants travel through an
 * Android Parcel. Both the code lookup and unparcelling fall back to EUR when nothing matches. The
 * parcel format is the ordinal followed by the code string, but only the ordinal is used on read.
 */
package com.garvetor.android.crossapp.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  Currency data
 */
public enum MSBCurrency implements Parcelable {
    MSBCurrencyEUR ("EUR"),
    MSBCurrencyCHF ("CHF"),
    MSBCurrencyCZK ("CZK"),
    MSBCurrencyDKK ("DKK"),
    MSBCurrencyGBP ("GBP"),
    MSBCurrencyHUF ("HUF"),
    MSBCurrencyNOK ("NOK"),
    MSBCurrencyPLN ("PLN"),
    MSBCurrencySEK ("SEK"),
    MSBCurrencyUSD ("USD"),
    /**
     * This entry's value is "10" rather than a currency code, and because it is one of values(), a
     * lookup of "10" returns it.
     */
    MSBCurrencyCount ("10");

    MSBCurrency(String value) {
        this.value = value;
    }

    private String value;

    public String getValue() {
        return value;
    }

    /**
     * Scans the constants in declaration order for an exact, case-sensitive match, so "usd" or a
     * null argument fall through to EUR.
     */
    public static MSBCurrency currencyForISOCurrencyCode(String value) {
        for (MSBCurrency currency : values()) {
            if (currency.value.equals(value))
                return currency;
        }
        return MSBCurrencyEUR;
    }

    /**
     * Each constant is a single shared instance, so this changes the code for every user and
     * changes what the lookup matches.
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
        dest.writeString(value);
    }

    public static final Creator<MSBCurrency> CREATOR =
            new Creator<MSBCurrency>() {
                public MSBCurrency createFromParcel(Parcel in) {
                    // The code string written after the ordinal is read and discarded so the
                    // parcel position stays in step. The constant is chosen by ordinal alone,
                    // which means reordering constants changes what old parcels decode to.
                    int ordinal = in.readInt();
                    in.readString();
                    MSBCurrency[] all = MSBCurrency.values();
                    return ordinal >= 0 && ordinal < all.length ? all[ordinal] : MSBCurrencyEUR;
                }

                public MSBCurrency[] newArray(int size) {
                    return new MSBCurrency[size];
                }
            };

}
