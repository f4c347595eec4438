/*
 * Permission outcomes whose toString gives lowercase labels, so Authorized prints as "authorized"
 * while name() keeps the constant spelling for valueOf.
 */
package com.telsavel.android.viamichelinmobile.common.stats.models;

public enum PermissionAuthorisationStatus {
    Denied("denied"),
    Authorized("authorized");

    private final String value;

    PermissionAuthorisationStatus(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
