/*
 * Process-wide singleton, created eagerly, that gives the base BusProvider its own new EventBus;
 * the private constructor leaves getInstance as the only way to reach it.
 */
package com.telsavel.android.viamichelinmobile.ui.common.utils;

import com.garvetor.android.navigation.core.bus.BusProvider;

import de.greenrobot.event.EventBus;

public class BusUiProvider extends BusProvider {
    private static final BusUiProvider BUS_UI_PROVIDER = new BusUiProvider();

    private BusUiProvider() {
        super(new EventBus());
    }

    public static BusUiProvider getInstance() {
        return BUS_UI_PROVIDER;
    }
}
