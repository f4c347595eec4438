/*
 * Copies an itinerary map configuration into a navigation MapConfiguration, carrying over
 * position, the distance thresholds and the camera settings of zoom level, tilt and altitude
 * unchanged.
 */
package com.garvetor.android.navigation.core.converter.instruction;

import com.garvetor.android.itinerary.domain.instruction.information.MITMapConfiguration;
import com.garvetor.android.navigation.core.domain.MapConfiguration;

public class MapConfigurationConverter implements InformationConverter<MapConfiguration, MITMapConfiguration> {

    @Override
    public MapConfiguration convert(MITMapConfiguration item) {
        // Arguments are positional, so their order has to follow the MapConfiguration constructor;
        // the four distances sit next to each other and are easy to swap.
        MapConfiguration mapConfiguration = new MapConfiguration(
                item.getLatitude(),
                item.getLongitude(),
                item.getVigilanceStartDistance(),
                item.getStartDistance(),
                item.getEndDistance(),
                item.getCoordinateDistance(),
                item.getZoomLevel(),
                item.getTilt(),
                item.getAltitude());
        return mapConfiguration;
    }
}
