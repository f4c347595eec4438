/*
 * Singleton created at class load with its own EventBus, so guidance subscribers and sticky events
 * stay apart from other buses.
 */
package com.garvetor.android.navigation.core.bus;

import de.greenrobot.event.EventBus;

public class GuidanceBus extends BusProvider {

    private final static GuidanceBus GUIDANCE_BUS = new GuidanceBus();

    private GuidanceBus() {
        super(new EventBus());
    }

    public static GuidanceBus getInstance() {
        return GUIDANCE_BUS;
    }

    @Override
    public BusType getBusType() {
        return BusType.GUIDANCE;
    }
}
