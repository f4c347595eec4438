/*
 * Holds a maneuver vigilance entry, a schema type paired with a text, and moves it across Android
 * parcels. The type goes into the parcel as its int value, followed by the text, and the Parcel
 * constructor and CREATOR read them back in that same order. Equality and hashing use both fields.
 */
package com.garvetor.android.navigation.core.domain.instruction;

import android.os.Parcel;
import android.os.Parcelable;

public class ManeuverVigilance implements Parcelable {
    private ManeuverPredefinedSchemaSimplified type;
    private String text;

    public ManeuverVigilance(ManeuverPredefinedSchemaSimplified type, String text) {
        this.type = type;
        this.text = text;
    }

    public ManeuverVigilance(Parcel in) {
        // Reads must mirror writeToParcel: first the int written from type.getValue(), then the
        // text.
        type = ManeuverPredefinedSchemaSimplified.valueOf(in.readInt());
        text = in.readString();
    }

    public static final Creator<ManeuverVigilance> CREATOR = new Creator<ManeuverVigilance>() {
        @Override
        public ManeuverVigilance createFromParcel(Parcel in) {
            return new ManeuverVigilance(in);
        }

        @Override
        public ManeuverVigilance[] newArray(int size) {
            return new ManeuverVigilance[size];
        }
    };

    public ManeuverPredefinedSchemaSimplified getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type must be non-null here, as it must be in hashCode and toString, or the call throws
        // NullPointerException; text may be null.
        dest.writeInt(type.getValue());
        dest.writeString(text);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ManeuverVigilance that = (ManeuverVigilance) o;

        if (type != that.type) return false;
        return text != null ? text.equals(that.text) : that.text == null;

    }

    @Override
    public int hashCode() {
        int result = type.getValue();
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "VigilanceMessage [type=" + type.toString() + ", text=" + text + "]";
    }


}
