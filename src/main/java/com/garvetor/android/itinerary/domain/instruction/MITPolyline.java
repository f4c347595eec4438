/*
 * Holds an encoded polyline string with an int importance; the string is stored as given and never
 * decoded here. The fields are protected, so subclasses can reach them directly.
 */
package com.garvetor.android.itinerary.domain.instruction;

public class MITPolyline {
    protected String encodedPolyline;
    protected int importance;

    public MITPolyline(final String encodedPolyline, final int importance) {
        this.encodedPolyline = encodedPolyline;
        this.importance = importance;
    }

    public String getEncodedPolyline() {
        return encodedPolyline;
    }

    public int getImportance() {
        return importance;
    }

    /**
     * Seeds with 1 and adds each field after multiplying by 31; a null polyline counts as 0, which
     * matches equals treating two null polylines as equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((encodedPolyline == null) ? 0 : encodedPolyline.hashCode());
        result = prime * result + importance;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;

        MITPolyline other = (MITPolyline) obj;
        if (encodedPolyline == null) {
            if (other.encodedPolyline != null) return false;
        } else if (!encodedPolyline.equals(other.encodedPolyline)) {
            return false;
        }
        // Importance must match too, so the same polyline string with a different importance is a
        // different value.
        if (importance != other.importance) return false;

        return true;
    }

    @Override
    public String toString() {
        return "Polyline{" +
                "encodedPolyline='" + encodedPolyline + '\'' +
                ", importance=" + importance +
                '}';
    }
}
