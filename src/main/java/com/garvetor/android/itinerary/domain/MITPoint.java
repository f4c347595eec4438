/*
 * Stores a mutable coordinate with a zoom level range and a distance along the route. The distance
 * starts at -1 until it is set.
 */
package com.garvetor.android.itinerary.domain;

public class MITPoint {
    /**
     * Both constructors leave distAtCoord at this value. -1 therefore marks a point whose distance
     * has not been assigned.
     */
    public static double DEFAULT_DIST_AT_COORD = -1;
    protected double longitude;
    protected double latitude;
    protected int zoomLevelRange;
    protected double distAtCoord = DEFAULT_DIST_AT_COORD;

    public MITPoint() {

    }

    /**
     * Takes latitude before longitude, the reverse of the field order.
     */
    public MITPoint(double latitude, double longitude, int zoomLevelRange) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoomLevelRange = zoomLevelRange;
    }

    public int getZoomLevelRange() {
        return zoomLevelRange;
    }

    public void setZoomLevelRange(int zoomLevelRange) {
        this.zoomLevelRange = zoomLevelRange;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getDistAtCoord() {
        return distAtCoord;
    }

    public void setDistAtCoord(double distAtCoord) {
        this.distAtCoord = distAtCoord;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Compares the doubles with Double.compare, so NaN equals NaN while 0.0 and -0.0 differ. All
     * four fields must match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MITPoint)) return false;

        MITPoint mitPoint = (MITPoint) o;

        if (Double.compare(mitPoint.distAtCoord, distAtCoord) != 0) return false;
        if (Double.compare(mitPoint.latitude, latitude) != 0) return false;
        if (Double.compare(mitPoint.longitude, longitude) != 0) return false;
        return zoomLevelRange == mitPoint.zoomLevelRange;

    }

    /**
     * Mixes the same four fields as equals, folding each double's 64 bits into 32 with an xor of
     * its two halves. For example, longitude 0.0 has all-zero bits and contributes 0.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(longitude);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + zoomLevelRange;
        temp = Double.doubleToLongBits(distAtCoord);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }


    @Override
    public String toString() {
        return "MITPoint{" +
                "longitude=" + longitude +
                ", latitude=" + latitude +
                ", zoomLevelRange=" + zoomLevelRange +
                ", distAtCoord=" + distAtCoord +
                '}';
    }
}
