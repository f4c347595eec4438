package com.garvetor.android.navigation.core.domain.instruction.community;

import com.garvetor.community.model.enums.EventType;

/**
 * Class representation of a TrafficJam used by the community.
 * 
 */
public class CommunityTrafficJam extends CommunityInformation {

    /**
     * Returned by getIdCategory to identify this subtype.
     */
    public static final String CATEGORY_ID = "I_TE_7";

    /**
     * Default constructor.
     * 
     * @param latitude
     * @param longitude
     * @param vigilanceStartDistance
     * @param actionStartDistance
     * @param endDistance
     * @param coordinateDistance
     * @param priority
     * @param bearing
     * @param speedLimit
     * @param poiId
     * @param minutesSinceLastUpdate
     * @param lastUpdateUserName
     * @param qualifiable
     */
    public CommunityTrafficJam(double latitude, double longitude, double vigilanceStartDistance, double actionStartDistance, double endDistance, double coordinateDistance, int priority, int bearing,
                             int speedLimit, long poiId, int minutesSinceLastUpdate, String lastUpdateUserName, boolean qualifiable) {

        // The superclass sets the default range first; it is replaced just below.
        super(latitude, longitude, vigilanceStartDistance, actionStartDistance, endDistance, coordinateDistance, priority, bearing, speedLimit, poiId, minutesSinceLastUpdate, lastUpdateUserName, qualifiable);

        // The range runs from 100 before the coordinate to endDistance. E.g. coordinate 4500, end
        // 5000 gives 4400 to 5000.
        this.range = new CommunityRange(coordinateDistance - QUALIFIABLE_RANGE, endDistance - coordinateDistance + QUALIFIABLE_RANGE);

    }
    
    @Override
    public int getEventCode() {
        // Overrides the base class default of -1.
        return 445;
    }

    @Override
    public EventType getEventType() {
        return EventType.TRAFFIC_JAM;
    }

    @Override
    public String getIdCategory() {
        return CATEGORY_ID;
    }
}
