/*
 * A geocoded location that stands for the device's current position. The no-argument constructor
 * tags it with the current-position location type. The Parcel constructor instead rebuilds all of
 * its state from the parcel through the parent class.
 */
package com.telsavel.android.viamichelinmobile.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.enums.GeocodedLocationType;

public class CurrentGeocodedLocation extends GeocodedLocation {
    public CurrentGeocodedLocation() {
        this.setLocationType(GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION);
    }

    public CurrentGeocodedLocation(Parcel in) {
        super(in);
    }

    /**
     * Parcelable needs this static CREATOR, so that unparcelling yields a CurrentGeocodedLocation
     * rather than the parent type.
     */
    public static final Parcelable.Creator<CurrentGeocodedLocation> CREATOR = new Parcelable.Creator<CurrentGeocodedLocation>() {
        @Override
        public CurrentGeocodedLocation createFromParcel(Parcel in) {
            return new CurrentGeocodedLocation(in);
        }

        @Override
        public CurrentGeocodedLocation[] newArray(int size) {
            return new CurrentGeocodedLocation[size];
        }
    };
}
