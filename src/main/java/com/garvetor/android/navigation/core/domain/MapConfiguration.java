package com.garvetor.android.navigation.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.garvetor.android.navigation.core.domain.instruction.Information;

public class MapConfiguration extends Information {

    @SerializedName("zoomLevel")
    protected int zoomLevel;
    @SerializedName("tilt")
    protected int tilt;
    @SerializedName("altitude")
    protected int altitude;

    /**
     * constructor supposing you have all the information
     * @param azimuth
     * @param pitch
     * @param roll
     * @param latitude
     * @param longitude
     * @param locationAltitude
     * @param zoomLevel
     * @param tilt
     * @param altitude
     */
    public MapConfiguration(double azimuth, double pitch, double roll, double latitude, double longitude, double locationAltitude, int zoomLevel, int tilt, int altitude) {
        super(azimuth, pitch, roll, latitude, longitude, locationAltitude);
        this.zoomLevel = zoomLevel;
        this.tilt = tilt;
        this.altitude = altitude;
    }

    public MapConfiguration(Parcel in){
        super(in);
        // Reads follow super(in) and mirror the writeToParcel order. Reordering either side shifts
        // every later field.
        zoomLevel = in.readInt();
        tilt = in.readInt();
        altitude = in.readInt();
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

    public static final Parcelable.Creator<MapConfiguration> CREATOR
            = new Parcelable.Creator<MapConfiguration>() {
        public MapConfiguration createFromParcel(Parcel in) {
            return new MapConfiguration(in);
        }

        public MapConfiguration[] newArray(int size) {
            return new MapConfiguration[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * methode used to wrap an object into a parcel
     * @param dest
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first, then zoomLevel, tilt, altitude. The Parcel constructor must
        // read them in exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeInt(zoomLevel);
        dest.writeInt(tilt);
        dest.writeInt(altitude);
    }

    /**
     * equals method
     * @param o object for comparison
     * @return true if equal
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof does not reject subclasses here; super.equals still decides for the inherited
        // fields, then these three ints must agree.
        if (!(o instanceof MapConfiguration)) return false;
        if (!super.equals(o)) return false;

        MapConfiguration that = (MapConfiguration) o;

        if (zoomLevel != that.zoomLevel) return false;
        if (tilt != that.tilt) return false;
        return altitude == that.altitude;

    }

    /**
     * hashCode method
     * @return hash
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal configurations hash alike. Overflow in the 31
        // multiplications just wraps.
        int result = super.hashCode();
        result = 31 * result + zoomLevel;
        result = 31 * result + tilt;
        result = 31 * result + altitude;
        return result;
    }

    /**
     * toString method
     * @return human readable String
     */
    @Override
    public String toString() {
        return super.toString() + " | zoomLevel=" + zoomLevel +
                " | tilt=" + tilt +
                " | altitude=" + altitude ;
    }
}
