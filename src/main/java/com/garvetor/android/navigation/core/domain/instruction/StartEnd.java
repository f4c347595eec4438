/*
 * Route item that adds an integer end time and a plain speech string to Information. Both go into
 * the parcel after the inherited fields, end time first, and both count in equals and hashCode.
 */
package com.garvetor.android.navigation.core.domain.instruction;

import android.os.Parcel;
import android.os.Parcelable;

public class StartEnd extends Information {
    private int endTime;
    /**
     * Holds a raw string, not a SpeechMessage object like the ones Radar and TrafficEvent carry.
     */
    private String speechMessage;

    public StartEnd(double vigilanceStartDistance, double actionStartDistance, double endDistance, double latitude, double longitude, double altitude, int endTime, String speechMessage) {
        super(vigilanceStartDistance, actionStartDistance, endDistance, latitude, longitude, altitude);
        this.endTime = endTime;
        this.speechMessage = speechMessage;
    }

    public StartEnd(Parcel in) {
        super(in);
        // The read order must match writeToParcel: end time first, then speech message.
        endTime = in.readInt();
        speechMessage = in.readString();
    }

    public static final Parcelable.Creator<StartEnd> CREATOR = new Parcelable.Creator<StartEnd>() {
        @Override
        public StartEnd createFromParcel(Parcel in) {
            return new StartEnd(in);
        }

        @Override
        public StartEnd[] newArray(int size) {
            return new StartEnd[size];
        }
    };

    public int getEndTime() {
        return endTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(endTime);
        dest.writeString(speechMessage);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + endTime;
        result = 31 * result + (speechMessage != null ? speechMessage.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof accepts subclasses here and also rejects null, since null is never an
        // instance.
        if (!(o instanceof StartEnd)) return false;
        if (!super.equals(o)) return false;
        StartEnd startEnd = (StartEnd) o;
        if (endTime != startEnd.endTime) return false;
        // Two null messages count as equal; a null and a non-null one do not.
        return speechMessage != null ? speechMessage.equals(startEnd.speechMessage) : startEnd.speechMessage == null;
    }

    public String getSpeechMessage() {
        return speechMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
