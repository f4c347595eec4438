package com.garvetor.android.navigation.core.domain.instruction.community;

/**
 * Represents the vigilance range of a CI in the route
 * 
 */
public class CommunityRange {

    /**
     * No bounds are checked. The start can be negative, e.g. coordinate 50 gives -50.
     */
    private double startDistance;
    private double endDistance; 
    
    /**
     * The size of the range is taken with respect to the action point
     *  Ex: if the radar is displayed between 400 and 5000, and the coordinate on 4500, the size of the origin range is 200 (range from 4400 to 4600) 
     *      if the radar is located between 400 and 1000 (sharp curve), and the coordinate on 900, the size of the range is 200 (range from 800 to 1000)
     * @param startDistance - start distance of the range
     * @param size - size of the range taken from 0
     */
    public CommunityRange(double startDistance, double size) {
        this.startDistance = startDistance;
        // A negative size gives an end before the start, so no distance is in range.
        this.endDistance = startDistance + size;        
    }
    
    /**
     * Checks if the distance given in param is compliant with the range
     * @param distance
     * @return true if the distance is in the range, false otherwise
     */
    public boolean isDistanceInRange(double distance) {
        // Both bounds are inclusive: with 4400 to 4600, both 4400 and 4600 are in range.
        return distance >= startDistance && distance <= endDistance;
    }

    public double getStartDistance() {
        return startDistance;
    }


    public double getEndDistance() {
        return endDistance;
    }
    
}
