/*
 * Holds the start location, root Branch (trunk), Source tag and expiration time of a tree of
 * paths, as an abstract Parcelable base. Subclasses build it from values or from a Parcel through
 * the protected constructors, and the Parcel constructor reads the fields back in exactly the
 * order writeToParcel writes them. Equality and hash code depend only on the start location and
 * the trunk.
 */
package com.garvetor.android.navigation.core.domain.graph;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tree is a tree of paths containing the source of the paths.
 */
public abstract class Tree implements Parcelable {
    private Location startLocation;
    private Branch trunk;
    private Source source;
    private long expirationTime;

    protected Tree(Location startLocation, Branch trunk, Source source, long expirationTime) {
        this.startLocation = startLocation;
        this.trunk = trunk;
        this.source = source;
        this.expirationTime = expirationTime;
    }

    /**
     * The read order must match writeToParcel: location, trunk, Source as a Serializable, then
     * expiration time.
     */
    protected Tree(Parcel in) {
        startLocation = in.readParcelable(Location.class.getClassLoader());
        trunk = in.readParcelable(Branch.class.getClassLoader());
        source = (Source) in.readSerializable();
        expirationTime = in.readLong();
    }

    public Location getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(Location startLocation) {
        this.startLocation = startLocation;
    }

    public Branch getTrunk() {
        return trunk;
    }

    public Source getSource() {
        return source;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    /**
     * Different subclasses never compare equal because of the getClass check, and source and
     * expiration time are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Tree tree = (Tree) o;

        if (!startLocation.equals(tree.startLocation)) return false;
        return trunk.equals(tree.trunk);

    }

    @Override
    public int hashCode() {
        int result = startLocation.hashCode();
        result = 31 * result + trunk.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(startLocation, 0);
        dest.writeParcelable(trunk, 0);
        dest.writeSerializable(source);
        dest.writeLong(expirationTime);
    }

    /**
     * Written with writeSerializable, which stores an enum constant by its name, so renaming a
     * constant breaks reading older parcels.
     */
    public enum Source {
        /**
         * The source is any other case not covered by the enum.
         */
        NONE,

        ITI,

        /**
         * The source is the guidance.
         */
        GUIDANCE,

        ROAMING
    }
}
