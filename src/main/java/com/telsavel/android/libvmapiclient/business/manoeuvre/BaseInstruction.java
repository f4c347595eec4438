package com.telsavel.android.libvmapiclient.business.manoeuvre;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base type for all the steps present in a guidance instruction manoeuvre.
 * 
 * @see Manoeuvre
 * @see InformationInstruction
 */
public abstract class BaseInstruction {

    /** The distance in meters before the end of the step where is situated the moment. */
    private double distAtCoord;
    /** The distance in meters from the start of the route where is end the moment. */
    private double endDist;
    /** The latitude of this moment. */
    private double latitude;
    /** The longitude of this moment. */
    private double longitude;
    /** The distance in meters from the start of the route where is start the moment. */
    private double startDist;

    /**
     * Next array index a subclass reads after set; this is 6 once the base fields are parsed.
     */
    protected int lastIndex = 1;

    public BaseInstruction() {
        super();
    }

    /**
     * Constructor
     * 
     * @param jsonArray
     *            the json array to parse into a mannoeuvre or information instruction.
     * @throws JSONException
     *             if there is an error when parsing the json array.
     */
    public BaseInstruction(final JSONArray jsonArray) throws JSONException {
        super();
        set(jsonArray);
    }

    /**
     * @return the lenght of the manoeuvre instruction in meters.
     */
    public double getLenght() {
        // Example: startDist 1000 and endDist 1200 give 200 meters. Nothing keeps endDist above
        // startDist, so the result can be negative.
        return getEndDist() - getStartDist();
    }

    /**
     * @return the type of step in the manoeuvre description.
     * @see StepType
     */
    public abstract StepType getStepType();

    /**
     * @return true if it is an information instruction else false.
     */
    public abstract boolean isInformation();

    /**
     * @return true if the information is necessary for the guidance experimence else false.
     */
    public boolean isNecessaryForGuidance() {
        return true;
    }

    /**
     * @return the latitude of this moment.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * @return the longitude of this moment.
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * @return the distance in meters before the end of the step where is situated the moment.
     */
    public double getDistACoord() {
        return distAtCoord;
    }

    /**
     * @return the distance in meters from the start of the route where is end the moment.
     */
    public double getEndDist() {
        return endDist;
    }

    /**
     * @return the distance in meters from the start of the route where is start the moment.
     */
    public double getStartDist() {
        return startDist;
    }

    /**
     * @return the index following the 5th base information.
     */
    public int getLastIndex() {
        return lastIndex;
    }

    public void set(JSONArray jsonArray) throws JSONException {
        // Reset so that calling set again reparses from the same positions.
        lastIndex = 1;
        // Longitude precedes latitude in the array, which is the reverse of the parcel order.
        longitude = jsonArray.getDouble(lastIndex++);
        latitude = jsonArray.getDouble(lastIndex++);
        distAtCoord = jsonArray.getDouble(lastIndex++);
        endDist = jsonArray.getDouble(lastIndex++);
        startDist = jsonArray.getDouble(lastIndex++);

    }

    /**
     * Must read in the order writeToParcel writes. The leading step type string is not read here,
     * because the CREATOR consumes it to pick the subclass first.
     */
    public void readFromParcel(final Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        distAtCoord = in.readDouble();
        endDist = in.readDouble();
        startDist = in.readDouble();
    }

    public void writeToParcel(final Parcel dest, final int flags) {
        // Written first so the CREATOR can choose which subclass to build before its fields are
        // read.
        dest.writeString(getStepType().toString());
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(distAtCoord);
        dest.writeDouble(endDist);
        dest.writeDouble(startDist);
    }

    /**
     * Returns null both for a JSON null and for an index past the end of the array.
     */
    public static String optString(final JSONArray jsonArray, final int index) {
        // a json null value is returned as null instead of the string "null"
        return jsonArray.isNull(index) ? null : jsonArray.optString(index);
    }
}
