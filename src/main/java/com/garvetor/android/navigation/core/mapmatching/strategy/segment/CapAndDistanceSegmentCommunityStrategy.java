/*
 * Segment scoring strategy that reuses the roaming cap-and-distance score but replaces it with
 * Double.MAX_VALUE once the course difference reaches 90 degrees.
 */
package com.garvetor.android.navigation.core.mapmatching.strategy.segment;

public class CapAndDistanceSegmentCommunityStrategy extends CapAndDistanceSegmentRoamingStrategy {
    public final static int ACCEPTANCE_ANGLE_LIMIT = 90;


    @Override
    protected double updateScoreWithCourseDifference(double scoredElement, double courseDifference) {

        // The cast truncates, so 89.7 becomes 89 and passes, while 90.0 gets Double.MAX_VALUE.
        if ((int) courseDifference < ACCEPTANCE_ANGLE_LIMIT)
            return super.updateScoreWithCourseDifference(scoredElement, courseDifference);
        else
            return Double.MAX_VALUE;
    }


}
