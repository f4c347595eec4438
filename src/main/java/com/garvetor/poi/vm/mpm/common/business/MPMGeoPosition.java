/*
 * Longitude and latitude pair that can be written to and rebuilt from an Android Parcel. The
 * default constructor sets both to -1.0, and writeToParcel writes -1.0 for a null coordinate.
 * Because readDouble returns a primitive, neither getter returns null after a round trip. Both
 * sides handle longitude first, then latitude.
 */
package com.garvetor.poi.vm.mpm.common.business;

import android.os.Parcel;
import android.os.Parcelable;

public class MPMGeoPosition implements Parcelable {

    //region - FIELDS
    protected Double longitude;

    protected Double latitude;
    //endregion

    //region - CONSTRUCTOR
    public MPMGeoPosition() {
        this.latitude = -1.0;
        this.longitude = -1.0;
    }
    //endregion

    //region - PARCELABLE
    protected MPMGeoPosition(Parcel in) {
        // Only CREATOR calls this constructor, and it fills both fields from the parcel, so an
        // unparcelled instance never holds the -1.0 defaults unless they were written.
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        longitude = in.readDouble();
        latitude = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Same order as readFromParcel
        parcel.writeDouble(longitude != null ? longitude : -1.0);
        parcel.writeDouble(latitude != null ? latitude : -1.0);
    }

    /**
     * Static factory that Android's Parcelable contract requires. createFromParcel rebuilds an
     * instance through the protected Parcel constructor.
     */
    public static final Creator<MPMGeoPosition> CREATOR = new Creator<MPMGeoPosition>() {
        @Override
        public MPMGeoPosition createFromParcel(Parcel in) {
            return new MPMGeoPosition(in);
        }

        @Override
        public MPMGeoPosition[] newArray(int size) {
            return new MPMGeoPosition[size];
        }
    };
    //endregion

    //region - PUBLIC GETTERS
    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }
    //endregion
}
