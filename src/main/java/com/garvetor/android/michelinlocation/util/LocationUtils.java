package com.garvetor.android.michelinlocation.util;

import android.location.Location;

/**
 * The purpose of this class is to group all functions related to geolocation.
 */
public class LocationUtils {

    // the minimal speed to display the arrow for the compass
    public static final float MINIMUM_SPEED_FOR_COMPASS_KM_PER_HOUR = 5;
    /**
     * Two bearings match only when they differ by strictly less than this.
     */
    private static final double COURSE_ACCEPTATION_IN_DEGREE = 45;
    private static final double MAX_COURSE = 360;
    /**
     * 1 m/s is 3600 m per 1000 m, which gives 3.6 km/h.
     */
    private static final double M_S_TO_KM_H = 3.6; // multiply a speed in m/s by this to get km/h
    
    
    private LocationUtils(){
        // This is a utility class you shall not instanciate
    }

    /**
     * Check if the bearing is enough significant to be displayed.
     *
     * @param speed Location's speed in meters/second
     * @return true if speed is significant, else false.
     */
    public static boolean isBearingSignificant(double speed) {
        // The threshold is inclusive: 5 km/h is about 1.39 m/s.
        return convertSpeedMetersPerSecondToRoundedKmPerHour(speed) >= MINIMUM_SPEED_FOR_COMPASS_KM_PER_HOUR;
    }


    /**
     * Convert a speed in meters per seconds in a speed in km per hour.
     * @param speed in meters per second
     * @return speed in km per hour
     */
    public static double convertSpeedMetersPerSecondToRoundedKmPerHour(double speed) {
        // No rounding is applied: 2.5 m/s gives 9.0 km/h.
        return speed * M_S_TO_KM_H;
    }

    /**
     * Convert a speed in km per hour in a speed in meters per second.
     * @param speed in km per hour
     * @return speed in meters per second
     */
    public static double convertKmPerHourToRoundedMetersPerSecond(double speed) {
        // 0.28 approximates 1/3.6 (0.2777...), so 36 km/h gives 10.08 m/s.
        return speed * 0.28;
    }

    /**
     * Put the bearing in the rectified range [0[, [360[ so that it matches with a unique bearing
     *
     * @param bearing , the bearing to rectify
     * @return the rectified bearing
     */
    public static double modulo2PI(double bearing) {

        // Only one turn is added, so the result lands in [0,360[ only for inputs of at least -360:
        // -90 gives 270, but -450 gives -90.
        if (bearing < 0) {
            bearing += MAX_COURSE;
        }

        // Java's % keeps the sign of the dividend, which is why negatives are shifted first; 725
        // gives 5.
        return bearing % MAX_COURSE;
    }

    /**
     * Check if the difference between the bearing1 and bearing2 is below COURSE_ACCEPTATION_IN_DEGREE (45 degree for now).
     * We take into account the '360 degree < angle < 0 degree' frontier.
     *
     * @param bearing1 {@link Double} , 1st bearing between 0 and 360 degree to consider in the comparison.
     * @param bearing2 {@link Double} , 2nd bearing between 0 and 360 degree to consider in the comparison.
     * @return {@link Boolean} value whether the 2 bearings are close from each other or not.
     */
    public static boolean compareCourse(double bearing1, double bearing2){
        // Bearings outside [0,360[ never match, and that includes exactly 360.
        if (bearing1 >= MAX_COURSE || bearing1 < 0.0
                || bearing2 >= MAX_COURSE || bearing2 < 0.0) {
            return false;
        }

        // The three tests cover the direct gap and a wrap in either direction: 10 and 350 match
        // through 10+360-350 = 20, and 350 and 10 through 350-360-10 = -20.
        if (Math.abs(bearing1 - bearing2) < COURSE_ACCEPTATION_IN_DEGREE) {
            //normal case
            return true;

        } else if (Math.abs((bearing1 + MAX_COURSE) - bearing2) < COURSE_ACCEPTATION_IN_DEGREE){
            // special cases with the frontier at 360 degree
            return true;

        } else if (Math.abs((bearing1 - MAX_COURSE) - bearing2) < COURSE_ACCEPTATION_IN_DEGREE){
            // special cases with the frontier at 360 degree
            return true;
        }

        return false;
    }

    /**
     * Compute the difference between the two bearing.
     * @param bearing1 1st bearing to take into account.
     * @param bearing2 2nd bearing to take into account.
     * @return the difference between the bearing.
     */
    public static double courseDifference(double bearing1, double bearing2){

        double lcDiff;
        // Equal bearings short-cut to 0.
        if (bearing1 == bearing2) {
            lcDiff = 0;
        } else {
            // Gaps above 180 are folded to the shorter way round: 350 and 10 give 340, then 20.
            // For inputs in [0,360[ the result stays within [0,180].
            lcDiff = Math.abs(bearing1 - bearing2);

            //We have to see if this difference is the great one
            // the answer should be the lowest between the difference and the 360 degree trigonometry round.
            if (!(lcDiff <= 180)){
                lcDiff = Math.abs(MAX_COURSE-lcDiff);
            }
        }

        return lcDiff;
    }

    /**
     * Transform the trigonometrical compass angle in Location compass angle.
     * Take care about some converting too.
     * @param compassAngle {@link double} the compass angle
     * @return {@link double} the bearing
     */
    public static double degreeToBearing(double compassAngle){

        // A counter-clockwise angle from east becomes a clockwise bearing from north: 0 gives 90,
        // 90 gives 0, 180 gives 270.
        return modulo2PI(-compassAngle + 90);
    }

    /**
     * Returns a String containing a concise, human-readable description of the
     * given location.
     *
     * @return a printable representation of the location.
     */
    public static String locationToString(Location location){

        return "lat:" + location.getLatitude()
                + " long:" + location.getLongitude()
                + " speed:" + location.getSpeed()
                + " bearing:" + location.getBearing();
    }

    /**
     * Create a Location object with the information given in parameters.
     *
     * @param latitude {@link Double} value.
     * @param longitude {@link Double} value.
     * @return {@link Location} , the created object.
     */
    public static Location getLocation(double latitude, double longitude){

        // The provider name only labels the location as computed, not as a real fix.
        final Location location = new Location("com.garvetor.android.michelinlocation.location_for_computation");
        location.setLatitude(latitude);
        location.setLongitude(longitude);

        return location;
    }

    /**
     * Find a second point from an existing one and with an angle and a distance (IT CAN BE A NEGATIVE DISTANCE), we search a second point from the first one.
     * So it is basically a trigonometric calculation.
     * @param location1 {@link Location}  the existing location from which we want to find another.
     * @param distance {@link double} the distance between the 2 points, it can be a negative value.
     * @param angleInDegree the angle in degree from the 1st point to the 2nd one.
     * @return {@link Location} , the created Location object.
     */
    public static Location findLocation(Location location1, double distance, double angleInDegree){

        // Degrees to radians, as Math.cos and Math.sin need.
        final double lcRadian = (angleInDegree * Math.PI /180);
        final double lcCos = Math.cos(lcRadian);
        final double lcSin = Math.sin(lcRadian);
        
        // The offsets are added straight to latitude and longitude, so distance is in degrees of
        // arc. Angle 0 moves north and 90 moves east; a negative distance moves the opposite way.
        final double lcX = lcCos * distance;
        final double lcY = lcSin * distance;

        final Location location = new Location("com.garvetor.android.michelinlocation.location_for_computation");
        location.setLatitude(location1.getLatitude()+lcX);
        location.setLongitude(location1.getLongitude()+lcY);
        
        return location;
    }
}
