package com.garvetor.android.michelinlocation.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One point of a recorded trace, played back by MockLocationProviderService.
 */
public class MockLocation implements Parcelable {

    public double latitude;
    public double longitude;
    public double horizontalAccuracy;
    public double speed;
    public double course;

    public MockLocation() {
    }

    protected MockLocation(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        horizontalAccuracy = in.readDouble();
        speed = in.readDouble();
        course = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(horizontalAccuracy);
        dest.writeDouble(speed);
        dest.writeDouble(course);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MockLocation> CREATOR = new Creator<MockLocation>() {
        @Override
        public MockLocation createFromParcel(Parcel in) {
            return new MockLocation(in);
        }

        @Override
        public MockLocation[] newArray(int size) {
            return new MockLocation[size];
        }
    };
}
