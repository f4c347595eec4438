/*
 * Stats consent outcomes printed through toString as labels; AcceptedAllways prints
 * "accepted_always", so code that compares printed text must use that label, not the constant
 * name.
 */
package com.telsavel.android.viamichelinmobile.common.stats.models;

public enum StatAuthorisationStatus {
    AcceptedAllways("accepted_always"),
    Denied("denied");

    private final String value;

    StatAuthorisationStatus(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
