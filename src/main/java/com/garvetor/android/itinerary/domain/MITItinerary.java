/*
 * Pairs a route's geometry with its summary. The nested enum maps the numeric itinerary type codes
 * to named constants.
 */
package com.garvetor.android.itinerary.domain;

public class MITItinerary {
    private MITSummary summary;
    private MITGeometry geometry;

    public MITItinerary(MITGeometry geometry, MITSummary summary) {
        this.geometry = geometry;
        this.summary = summary;
    }


    public MITSummary getSummary() {
        return summary;
    }


    public MITGeometry getGeometry() {
        return geometry;
    }

    @Override
    public String toString() {
        return "MITItinerary{" +
                "summary=" + summary +
                ", geometry=" + geometry +
                '}';
    }


    public enum ItineraryType {
        RECOMMENDED(0),
        FASTEST(1),
        SHORTEST(2),
        DISCOVER(3),
        ECONOMICAL(4);

        private int value;

        ItineraryType(int value) {
            this.value = value;
        }

        public int getItineraryType() {
            return value;
        }

        /**
         * Scans all constants for a matching code. Any unknown code falls back to RECOMMENDED, so
         * fromValue(7) returns RECOMMENDED instead of failing.
         */
        public static ItineraryType fromValue(int x) {
            for (ItineraryType routeType : ItineraryType.values()) {
                if (routeType.getItineraryType() == x) {
                    return routeType;
                }
            }
            return RECOMMENDED;
        }

        /**
         * Prints the numeric code rather than the name, so FASTEST prints as "1".
         */
        @Override
        public String toString() {
            return value + "";
        }
    }
}
