package com.garvetor.android.itinerary.domain;

/**
 * A stretch of the route geometry under a traffic event: the indexes of its first and last points
 * in the geometry's points (end excluded) and the colour that draws it.
 */
public class TrafficEventsGeometry {

    private final int start;

    private final int end;

    private final int color;

    public TrafficEventsGeometry(int start, int end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getColor() {
        return color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TrafficEventsGeometry)) return false;
        TrafficEventsGeometry that = (TrafficEventsGeometry) o;
        return start == that.start && end == that.end && color == that.color;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * start + end) + color;
    }

    @Override
    public String toString() {
        return "TrafficEventsGeometry{start=" + start + ", end=" + end + ", color=" + color + '}';
    }
}
