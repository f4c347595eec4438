/*
 * Base for response converters whose output trees carry an expiry time; each subclass must accept
 * a new refresh delay in milliseconds.
 */
package com.garvetor.android.navigation.core.converter;

import com.garvetor.android.navigation.core.bus.BusProvider;

public abstract class NavigationResponseConverter<I, O> extends Converter<I, O> {

    public NavigationResponseConverter(BusProvider busProvider) {
        super(busProvider);
    }

    public abstract void updateConfigurationRefreshDelay(int refreshdelayInMs);
}
