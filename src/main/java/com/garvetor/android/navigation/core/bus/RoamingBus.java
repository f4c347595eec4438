/*
 * Single roaming bus built once at class load around a private EventBus, keeping roaming events
 * off the guidance and default buses.
 */
package com.garvetor.android.navigation.core.bus;

import de.greenrobot.event.EventBus;

public class RoamingBus extends BusProvider {

    private final static RoamingBus ROAMING_BUS = new RoamingBus();

    private RoamingBus() {
        super(new EventBus());
    }

    public static RoamingBus getInstance() {
        return ROAMING_BUS;
    }

    @Override
    public BusType getBusType() {
        return BusType.ROAMING;
    }
}
