/*
 * Extends Tree with a url, a response string and a float globalDirection, and makes the whole
 * object Parcelable by writing the Tree part first and these three values after it. Reading
 * follows the same order through super(in) and then the three fields. Equality and hashing first
 * defer to Tree and then add the three fields.
 */
package com.garvetor.android.navigation.core.domain.graph;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class RoamingTree extends Tree implements Parcelable {

    private String url;
    private String response;
    private float globalDirection;

    public RoamingTree(Location location, Branch branch, long time, Source source) {
        // Tree's constructor takes source before time, so the last two arguments go in the
        // opposite order from this constructor's own parameter list.
        super(location, branch, source, time);
    }

    private RoamingTree(Parcel in) {
        // The Tree fields come first in the parcel; the three extra values follow in exactly the
        // order writeToParcel writes them.
        super(in);
        url = in.readString();
        response = in.readString();
        globalDirection = in.readFloat();
    }

    public static final Creator<RoamingTree> CREATOR = new Creator<RoamingTree>() {
        @Override
        public RoamingTree createFromParcel(Parcel in) {
            return new RoamingTree(in);
        }

        @Override
        public RoamingTree[] newArray(int size) {
            return new RoamingTree[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public String getResponse() {
        return response;
    }

    public float getGlobalDirection() {
        return globalDirection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than getClass, so a subclass instance can pass this check;
        // super.equals then decides the Tree part.
        if (!(o instanceof RoamingTree)) return false;
        if (!super.equals(o)) return false;

        RoamingTree that = (RoamingTree) o;

        // Float.compare tells 0.0f from -0.0f and treats NaN as equal to NaN, unlike ==.
        if (Float.compare(that.globalDirection, globalDirection) != 0) return false;
        if (response != null ? !response.equals(that.response) : that.response != null)
            return false;
        return url != null ? url.equals(that.url) : that.url == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (response != null ? response.hashCode() : 0);
        // Both 0.0f and -0.0f compare equal to +0.0f here and so contribute 0; any other value,
        // NaN included, contributes its floatToIntBits pattern.
        result = 31 * result + (globalDirection != +0.0f ? Float.floatToIntBits(globalDirection) : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(response);
        dest.writeFloat(globalDirection);
    }
}
