/*
 * Registers one LocaleConfiguration with the advertisement provider by passing its six values to a
 * static registration call.
 */
package com.telsavel.android.viamichelinmobile.util;

import com.telsavel.android.libadvertisement.AdvertisementProvider;

public class LocaleConfigurator {

    public void addLocaleConfig(LocaleConfiguration localeConfiguration) {

        // Values pass through unchecked, so any unset field is sent as null or zero.
        AdvertisementProvider.addSmartAdServerConfigForLocale(localeConfiguration.getLocale(),
                localeConfiguration.getSiteId(),
                localeConfiguration.getInterPageId(),
                localeConfiguration.getInterFormatId(),
                localeConfiguration.getBannerPageId(),
                localeConfiguration.getBannerFormatId());
    }
}
