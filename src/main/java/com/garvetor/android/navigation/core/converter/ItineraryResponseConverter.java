/*
 * Converts a multiple-itinerary response into one GuidanceTree per itinerary and posts the list as
 * a NewListOfTree event. Each itinerary is handled by a GuidanceConverter, which is either
 * injected or created here. The refresh delay set through updateConfigurationRefreshDelay is
 * stored in that converter and applies to every tree built afterwards.
 */
package com.garvetor.android.navigation.core.converter;

import com.garvetor.android.itinerary.domain.MITItinerary;
import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.converter.graph.GuidanceConverter;
import com.garvetor.android.navigation.core.domain.graph.GuidanceTree;

import java.util.ArrayList;
import java.util.List;

public class ItineraryResponseConverter extends NavigationResponseConverter<List<MITItinerary>, List<GuidanceTree>> {
    private GuidanceConverter guidanceConverter;

    public ItineraryResponseConverter(BusProvider busProvider, GuidanceConverter guidanceConverter) {
        super(busProvider);

        this.guidanceConverter = guidanceConverter;
    }

    public ItineraryResponseConverter(BusProvider busProvider) {
        super(busProvider);
        this.guidanceConverter = new GuidanceConverter();
    }

    /**
     * Affects only trees converted after this call, because each tree's expiry is fixed when the
     * tree is built.
     */
    public void updateConfigurationRefreshDelay(int refreshdelayInMs) {
        guidanceConverter.updateConfigurationRefreshDelay(refreshdelayInMs);
    }

    public void onEvent(BusEvent.NewMultipleItinerariesResponse event) {
        post(convert(event.getShipment()));
    }

    @Override
    public List<GuidanceTree> convert(List<MITItinerary> input) {
        // Output order matches input order; an empty input gives an empty list.
        List<GuidanceTree> outs = new ArrayList<>();
        for (MITItinerary it : input) {
            outs.add(guidanceConverter.convert(it));
        }
        return outs;
    }

    @Override
    public BusEvent createEventToPost(List<GuidanceTree> shipment) {
        return new BusEvent.NewListOfTree(shipment);
    }
}
