/*
 * Converts road sheet responses into RoadSheet objects, each built only from the JSON of one
 * MITRoadSheet, and posts the list as a NewRoadSheet event.
 */
package com.garvetor.android.navigation.core.converter;

import com.garvetor.android.itinerary.domain.MITRoadSheet;
import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.domain.graph.RoadSheet;
import com.garvetor.android.utils.MLog;

import java.util.ArrayList;
import java.util.List;

public class RoadSheetConverter extends Converter<List<MITRoadSheet>, List<RoadSheet>> {
    public RoadSheetConverter(BusProvider busProvider) {
        super(busProvider);
    }

    /**
     * Logs a debug message, removes the incoming event as sticky through busProvider, then
     * converts its shipment and posts the result.
     */
    public void onEvent(BusEvent.NewMITRoadSheetResponse event) {
        MLog.d("ROADSHEET", "send roadsheet");
        // The sticky removal is done before the converted list is posted.
        busProvider.removeSticky(event);
        post(convert(event.getShipment()));
    }

    @Override
    public List<RoadSheet> convert(List<MITRoadSheet> input) {
        // One RoadSheet per input entry, in input order; an empty input gives an empty list.
        List<RoadSheet> roadSheets = new ArrayList<>();
        for (MITRoadSheet rs : input) {
            RoadSheet roadSheet = new RoadSheet(rs.getJson());
            roadSheets.add(roadSheet);
        }
        return roadSheets;
    }

    @Override
    public BusEvent createEventToPost(List<RoadSheet> shipment) {
        return new BusEvent.NewRoadSheet(shipment);
    }
}
