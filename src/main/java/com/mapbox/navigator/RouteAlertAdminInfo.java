/*
 * Immutable value record holding two strings named after ISO 3166-1 codes, one alpha-3 and one
 * plain, compared, hashed and printed by both.
 */
package com.mapbox.navigator;

import com.brasano.navigationnative.bindgen.RecordUtils;

import java.io.Serializable;
import java.util.Objects;

public final class RouteAlertAdminInfo implements Serializable {
    private final String iso_3166_1_alpha3;
    private final String iso_3166_1;

    public RouteAlertAdminInfo(String iso_3166_1_alpha3, String iso_3166_1) {
        this.iso_3166_1_alpha3 = iso_3166_1_alpha3;
        this.iso_3166_1 = iso_3166_1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RouteAlertAdminInfo that = (RouteAlertAdminInfo) o;
        // Both strings must match, with null equal only to null, so records sharing one code but
        // differing in the other are unequal.
        if (!Objects.equals(iso_3166_1_alpha3, that.iso_3166_1_alpha3))
            return false;
        return Objects.equals(iso_3166_1, that.iso_3166_1);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal records get equal hashes.
        return Objects.hash(iso_3166_1_alpha3, iso_3166_1);
    }

    @Override
    public String toString() {
        return "[" + "iso_3166_1_alpha3: " + RecordUtils.fieldToString(iso_3166_1_alpha3) + ", "
                + "iso_3166_1: " + RecordUtils.fieldToString(iso_3166_1) + "]";
    }

    public String getIso_3166_1() {
        return this.iso_3166_1;
    }

    public String getIso_3166_1_alpha3() { return this.iso_3166_1_alpha3; }
}
