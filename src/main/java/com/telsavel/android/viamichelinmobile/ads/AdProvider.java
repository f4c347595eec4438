/*
 * Maps the ad provider identifiers GOOGLE, APPNEXUS and NONE to enum constants. fromId matches the
 * exact identifier string, so any other or null identifier falls back to NONE.
 */
package com.telsavel.android.viamichelinmobile.ads;

public enum AdProvider {
    GOOGLE("GOOGLE"),
    APPNEXUS("APPNEXUS"),
    NONE("NONE");

    private String provider;

    AdProvider(String provider) {
        this.provider = provider;
    }

    private String getProvider() {
        return provider;
    }

    public static AdProvider fromId(String id) {
        for (AdProvider adProvider : values()) {
            if (adProvider.getProvider().equals(id)) {
                return adProvider;
            }
        }

        return NONE;
    }
}
