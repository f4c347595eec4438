package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sizes are ints that use -1 for "not set". Pressures, load index and speed index are nullable
 * objects parcelled with writeValue, so a null survives the round trip.
 */
public class APITyre implements Parcelable {

    /* attributes ------------------------------------------------------- */

    private Float minFrontPressure;
    private Float maxFrontPressure;
    private Float minRearPressure;
    private Float maxRearPressure;
    /**
     * This starts at -1 but becomes null after reading a parcel that carried a null.
     */
    private Integer loadIndex = -1;
    private String speedIndex;

    public Float getMinFrontPressure() {
        return minFrontPressure;
    }

    /**
     * The setter takes a primitive float, so a pressure cannot be set back to null through it.
     */
    public void setMinFrontPressure(float minFrontPressure) {
        this.minFrontPressure = minFrontPressure;
    }

    public Float getMaxFrontPressure() {
        return maxFrontPressure;
    }

    public void setMaxFrontPressure(float maxFrontPressure) {
        this.maxFrontPressure = maxFrontPressure;
    }

    public Float getMinRearPressure() {
        return minRearPressure;
    }

    public void setMinRearPressure(float minearPressure) {
        this.minRearPressure = minearPressure;
    }

    public Float getMaxRearPressure() {
        return maxRearPressure;
    }

    public void setMaxRearPressure(float rearPressure) {
        this.maxRearPressure = rearPressure;
    }

    public Integer getLoadIndex() {
        return loadIndex;
    }

    public void setLoadIndex(int loadIndex) {
        this.loadIndex = loadIndex;
    }

    public String getSpeedIndex() {
        return speedIndex;
    }

    public void setSpeedIndex(String speedIndex) {
        this.speedIndex = speedIndex;
    }


    /**
     * Tyre diameter
     */
    private int diameter = -1;

    /**
     * Aspect ratio
     */
    private int aspectRatio = -1;

    /**
     * Tyre width
     */
    private int width = -1;

    /* constructors ----------------------------------------------------- */
    /**
     * Default constructor
     */
    public APITyre() {
        super();
    }

    /**
     * Constructor with a parcel
     * @param in
     */
    private APITyre(Parcel in) {
        this();
        readFromParcel(in);
    }

    /**
     * Copy constructor
     * @param mirror
     */
    public APITyre(APITyre mirror) {
        super();
        // Only the three size fields are copied. Pressures and speed index stay null, and
        // loadIndex stays -1.
        this.aspectRatio = mirror.aspectRatio;
        this.diameter = mirror.diameter;
        this.width = mirror.width;
    }

    public APITyre(int width) {
        // The other two sizes stay at -1.
        this();
        this.width = width;
    }

    /* static ----------------------------------------------------------- */

    /**
     * Parcelable creator
     */
    public static final Creator<APITyre> CREATOR = new Creator<APITyre>() {
        @Override
        public APITyre createFromParcel(Parcel in) {
            return new APITyre(in);
        }

        @Override
        public APITyre[] newArray(int size) {
            return new APITyre[size];
        }
    };

    /* public ----------------------------------------------------------- */

    /**
     * Get tyre diameter
     * @return the tyre diameter, or -1 if it has not been set
     */
    public int getDiameter() {
        return diameter;
    }

    /**
     * Set tyre diameter
     * @param diameter
     */
    public void setDiameter(int diameter) {
        this.diameter = diameter;
    }

    /**
     * Get aspect ratio
     * @return the aspect ratio, or -1 if it has not been set
     */
    public int getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Set aspect ratio
     * @param aspectRatio
     */
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * Get tyre width
     * @return the tyre width, or -1 if it has not been set
     */
    public int getWidth() {
        return width;
    }

    /**
     * Set tyre width
     * @param width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /* implements Parcelable --------------------------------------------- */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Three ints go first, then the rear pressures before the front ones, then load index and
        // speed index. readFromParcel and readOptionalValues read in exactly this order.
        dest.writeInt(this.diameter);
        dest.writeInt(this.aspectRatio);
        dest.writeInt(this.width);

        dest.writeValue(minRearPressure);
        dest.writeValue(maxRearPressure);

        dest.writeValue(minFrontPressure);
        dest.writeValue(maxFrontPressure);

        dest.writeValue(loadIndex);
        dest.writeValue(speedIndex);
    }

    /**
     * Read tyre from parcel
     * @param in
     */
    protected void readFromParcel(Parcel in) {
        this.diameter = in.readInt();
        this.aspectRatio = in.readInt();
        this.width = in.readInt();
        readOptionalValues(in);
    }

    /**
     * Read optional values, if any
     * @param in
     */
    private void readOptionalValues(Parcel in) {

        minRearPressure =  readFloatValue(in);
        maxRearPressure =  readFloatValue(in);

        minFrontPressure = readFloatValue(in);
        maxFrontPressure = readFloatValue(in);

        // The cast relies on writeToParcel having written loadIndex with writeValue as an Integer
        // or null.
        loadIndex = (Integer) in.readValue(Integer.class.getClassLoader());
        speedIndex =  (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Read a float value
     *
     * @param parcel
     * @return the value, or null
     */
    private Float readFloatValue(Parcel parcel) {
        return (Float) parcel.readValue(Float.class.getClassLoader());
    }
}
