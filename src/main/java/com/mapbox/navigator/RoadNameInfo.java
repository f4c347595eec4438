/*
 * Immutable value record pairing a road name with a flag for whether it is shown as a shield,
 * compared and hashed by both fields.
 */
package com.mapbox.navigator;

import com.brasano.navigationnative.bindgen.RecordUtils;

import java.io.Serializable;
import java.util.Objects;

public final class RoadNameInfo implements Serializable {
    private final String name;

    private final boolean shielded;

    public RoadNameInfo(String name, boolean shielded) {
        this.name = name;
        this.shielded = shielded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        RoadNameInfo that = (RoadNameInfo) o;
        // A null name equals only another null name; when names match, the shielded flags must
        // also agree, so "A1" shielded and "A1" unshielded are unequal.
        if (!Objects.equals(name, that.name))
            return false;
        return shielded == that.shielded;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, shielded);
    }

    @Override
    public String toString() {
        return "[" + "name: " + RecordUtils.fieldToString(name) + ", " + "shielded: "
                + RecordUtils.fieldToString(shielded) + "]";
    }

    public String getName() {
        return this.name;
    }

    public boolean getShielded() {
        return this.shielded;
    }
}
