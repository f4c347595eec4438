/*
 * A location whose type is set to the device's current position. The Parcel constructor and
 * CREATOR let it survive parcelling as this subtype, and the base constructor restores the stored
 * fields, including the type.
 */
package com.telsavel.android.viamichelinmobile.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.search.business.MTPLocation;
import com.garvetor.search.enums.MTPLocationType;

public class CurrentMTPLocation extends MTPLocation {

    public CurrentMTPLocation() {
        this.setLocationType(MTPLocationType.LOCATION_TYPE_CURRENT_POSITION);
    }

    public CurrentMTPLocation(Parcel in) {
        super(in);
    }

    /**
     * Parcelable needs this field so that unparcelling yields a CurrentMTPLocation rather than the
     * base class.
     */
    public static final Parcelable.Creator<CurrentMTPLocation> CREATOR = new Creator<CurrentMTPLocation>() {
        @Override
        public CurrentMTPLocation createFromParcel(Parcel source) {
            return new CurrentMTPLocation(source);
        }

        @Override
        public CurrentMTPLocation[] newArray(int size) {
            return new CurrentMTPLocation[size];
        }
    };
}
