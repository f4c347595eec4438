/*
 * Community information for a radar, reported with the danger-zone event type and a fixed category
 * constant. It keeps the base range of 200 metres centred on the coordinate distance.
 */
package com.garvetor.android.navigation.core.domain.instruction.community;

import com.garvetor.community.model.enums.EventType;

/**
 * CommunityRadar representation. You should make the difference between
 * Radar coming from forecast data.
 */

public class CommunityRadar extends CommunityInformation {
    
    public static final String CATEGORY_ID = "I_R";

    /**
     * There is no event code override, so getEventCode returns the base value of -1 for radars,
     * unlike accidents.
     */
    public CommunityRadar(double latitude, double longitude, double vigilanceStartDistance, double actionStartDistance, double endDistance, double coordinateDistance, int priority, int bearing, int speedLimit, long poiId, int minutesSinceLastUpdate, String lastUpdateUserName, boolean qualifiable) {
        super(latitude, longitude, vigilanceStartDistance, actionStartDistance, endDistance, coordinateDistance, priority, bearing, speedLimit, poiId, minutesSinceLastUpdate, lastUpdateUserName, qualifiable);
    }

    @Override
    public EventType getEventType() {
        return EventType.DANGER_ZONE;
    }

    @Override
    public String getIdCategory() {
        return CATEGORY_ID;
    }
}
