/*
 * Same scoring with coefficient 2, halving the course difference's weight.
 */
package com.garvetor.android.navigation.core.mapmatching.strategy.segment;

public class CapAndDistanceSegmentRoamingStrategy extends CapAndDistanceSegmentMatchingStrategy {

    @Override
    public int getCoefficient() {
        return 2;
    }
}
