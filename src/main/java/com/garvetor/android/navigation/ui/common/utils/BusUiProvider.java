package com.garvetor.android.navigation.ui.common.utils;

import com.garvetor.android.navigation.core.bus.BusProvider;

import de.greenrobot.event.EventBus;

/**
 * Provides a {@link com.garvetor.android.navigation.core.bus.BusProvider} which uses Green Robot implementation
 */
public class BusUiProvider extends BusProvider {
    /**
     * Private constructor, backed by a Green Robot EventBus
     */
    private BusUiProvider() {
        // Every caller of getInstance shares this one EventBus, so posters and subscribers must go
        // through it to reach each other.
        super(new EventBus());
    }

    /**
     * Instance of {@link com.garvetor.android.navigation.ui.common.utils.BusUiProvider}
     */
    private static final BusUiProvider BUS_UI_PROVIDER =
            new BusUiProvider();

    /**
     * @return an instance of the provider
     */
    public static BusUiProvider getInstance()
    {
        // The instance is created once, when the class loads.
        return BUS_UI_PROVIDER;
    }
}
