/*
 * Converts a single roaming response into a RoamingTree and posts it as a NewTree event. The tree
 * is built by a RoamingConverter, which is either created here or injected. Its refresh delay, set
 * through updateConfigurationRefreshDelay, fixes the expiry of trees built after the call.
 */
package com.garvetor.android.navigation.core.converter;

import com.garvetor.android.itinerary.domain.MITRoaming;
import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.converter.graph.RoamingConverter;
import com.garvetor.android.navigation.core.domain.graph.RoamingTree;

public class RoamingResponseConverter extends NavigationResponseConverter<MITRoaming, RoamingTree> {

    private RoamingConverter roamingConverter;

    public RoamingResponseConverter(BusProvider busProvider) {
        super(busProvider);
        this.roamingConverter = new RoamingConverter();
    }

    public void updateConfigurationRefreshDelay(int refreshdelayInMs) {
        roamingConverter.updateConfigurationRefreshDelay(refreshdelayInMs);
    }

    public RoamingResponseConverter(BusProvider busProvider, RoamingConverter roamingConverter) {
        super(busProvider);

        this.roamingConverter = roamingConverter;
    }

    /**
     * Unlike the list-based converters, the shipment here is one MITRoaming and the posted payload
     * is one tree.
     */
    public void onEvent(BusEvent.NewRoamingResponse event) {
        post(convert(event.getShipment()));
    }

    @Override
    public RoamingTree convert(MITRoaming input) {
        return roamingConverter.convert(input);
    }

    @Override
    public BusEvent createEventToPost(RoamingTree shipment) {
        return new BusEvent.NewTree(shipment);
    }
}
