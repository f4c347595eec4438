/*
 * Carries the position and step distances of one instruction, set once through the constructor and
 * read through getters. The fields are protected rather than private, so subclasses and classes in
 * this package can read and change them directly. equals, hashCode and toString all cover the same
 * six values.
 */
package com.garvetor.android.itinerary.domain.instruction;

public class MITBaseInstruction {

    // Geographic position of the direction instruction
    protected double latitude;

    protected double longitude;

    protected double coordinateDistance;

    // Distance from the end of the step
    protected double endDistance;

    // Distance from the start of the step
    protected double startDistance;

    protected double vigilanceStartDistance;


    /**
     * In the argument order endDistance comes before startDistance, so passing them in step order
     * swaps the two without any compile error. No value is checked.
     */
    public MITBaseInstruction(final double latitude, final double longitude, final double coordinateDistance, final double endDistance, final double startDistance, final double vigilanceStartDistance) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.coordinateDistance = coordinateDistance;
        this.endDistance = endDistance;
        this.startDistance = startDistance;
        this.vigilanceStartDistance = vigilanceStartDistance;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getCoordinateDistance() {
        return coordinateDistance;
    }

    public double getEndDistance() {
        return endDistance;
    }

    public double getStartDistance() {
        return startDistance;
    }

    public double getVigilanceStartDistance() {
        return vigilanceStartDistance;
    }

    /**
     * Uses an exact runtime class check, so a subclass object never equals a base object even when
     * all six values match; a subclass that adds fields has to override this and hashCode to
     * include them. Double.compare makes NaN equal NaN and keeps 0.0 apart from -0.0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MITBaseInstruction that = (MITBaseInstruction) o;

        if (Double.compare(that.coordinateDistance, coordinateDistance) != 0)
            return false;
        if (Double.compare(that.endDistance, endDistance) != 0)
            return false;
        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;
        if (Double.compare(that.startDistance, startDistance) != 0)
            return false;
        if (Double.compare(that.vigilanceStartDistance, vigilanceStartDistance) != 0)
            return false;

        return true;
    }

    /**
     * Starts from the latitude bits directly instead of a seed, then multiplies by 31 and adds
     * each further value's folded bits, so objects equal under equals always hash alike.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(latitude);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(coordinateDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(endDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(startDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(vigilanceStartDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "MITBaseInstruction{" + "latitude=" + latitude + ", longitude="
                + longitude + ", coordinateDistance=" + coordinateDistance
                + ", endDistance=" + endDistance + ", startDistance="
                + startDistance + ", vigilanceStartDistance="
                + vigilanceStartDistance + '}';
    }
}
