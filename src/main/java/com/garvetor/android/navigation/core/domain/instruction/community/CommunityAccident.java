/*
 * Community information for an accident. It passes every constructor argument to the base class,
 * so it keeps the base range of 200 metres around the coordinate. It also fixes its own event
 * type, event code and category constant.
 */
package com.garvetor.android.navigation.core.domain.instruction.community;

import com.garvetor.community.model.enums.EventType;

/**
 * CommunityAccident representation. You should make the difference
 * between Accident coming from forecast data.
 */

public class CommunityAccident extends CommunityInformation {

    public static final String CATEGORY_ID = "I_TE_1";

    public CommunityAccident(double latitude, double longitude, double vigilanceStartDistance, double actionStartDistance, double endDistance, double coordinateDistance, int priority, int bearing, int speedLimit, long poiId, int minutesSinceLastUpdate, String lastUpdateUserName, boolean qualifiable) {
        super(latitude, longitude, vigilanceStartDistance, actionStartDistance, endDistance, coordinateDistance, priority, bearing, speedLimit, poiId, minutesSinceLastUpdate, lastUpdateUserName, qualifiable);
    }

    /**
     * Overrides the base default of -1, so an accident reports a fixed code of its own.
     */
    @Override
    public int getEventCode() {
        return 267;
    }

    @Override
    public EventType getEventType() {
        return EventType.ACCIDENT;
    }

    @Override
    public String getIdCategory() {
        return CATEGORY_ID;
    }
}
