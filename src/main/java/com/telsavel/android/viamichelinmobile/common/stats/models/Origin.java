/*
 * Two origin constants whose toString gives a lowercase label, so POPUP prints as "popup" while
 * name() still returns "POPUP".
 */
package com.telsavel.android.viamichelinmobile.common.stats.models;

public enum Origin {
    POPUP("popup"),
    DETAIL("detail");

    private final String value;

    Origin(final String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
