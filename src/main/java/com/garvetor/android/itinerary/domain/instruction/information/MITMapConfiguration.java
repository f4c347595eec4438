package com.garvetor.android.itinerary.domain.instruction.information;

/**
 * This class represents a MapConfiguration of the trip domain model.
 * <p/>
 * It is used by the MITItinerary module in order to handle map configuration changes of the trip.
 */
public class MITMapConfiguration extends MITInformation {
    private int zoomLevel;
    private int tilt;
    private int altitude;

    /**
     * Public constructor.
     *
     * @param activationTime deviation time related to the maneuver start time, in seconds
     * @param activationDistance distance of the activation node to the maneuver beginning, in meters
     * @param location location of the point of interest
     * @param type type of the point of interest
     * @param dataId dataId
     * @param inertialData inertial data id
     * @param zoomLevel zoom level applied for this map configuration
     * @param tilt tilt applied for this map configuration
     * @param altitude altitude applied for this map configuration
     */
    public MITMapConfiguration(double activationTime, double activationDistance, double location,
                               double type, double dataId, double inertialData,
                               int zoomLevel, int tilt, int altitude) {
        // The sixth argument is named inertialData here but fills the slot MITInformation calls
        // originDataId.
        super(activationTime, activationDistance, location, type, dataId, inertialData);
        this.zoomLevel = zoomLevel;
        this.tilt = tilt;
        this.altitude = altitude;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public int getTilt() {
        return tilt;
    }

    public int getAltitude() {
        return altitude;
    }

    /**
     * The getClass check means a subclass of MITMapConfiguration never equals a plain one, even
     * when every field matches. The base fields are compared first, then zoom, tilt and altitude.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        MITMapConfiguration that = (MITMapConfiguration) o;

        if (zoomLevel != that.zoomLevel) return false;
        if (tilt != that.tilt) return false;
        if (altitude != that.altitude) return false;

        return true;
    }

    /**
     * Folds the same three ints that equals compares, so equal objects always hash alike. For
     * example, with base hash h and zoom 2, tilt 0, altitude 5: ((31h + 2) * 31 + 0) * 31 + 5.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + zoomLevel;
        result = 31 * result + tilt;
        result = 31 * result + altitude;
        return result;
    }

    @Override
    public String toString() {
        return super.toString() + "zoomLevel='" + zoomLevel + "', tilt='" + tilt + "', altitude='" + altitude + "'";
    }
}
