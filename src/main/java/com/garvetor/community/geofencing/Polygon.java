package com.garvetor.community.geofencing;

import java.util.List;

/**
 * An area bounded by a closed ring of points (a country's border).
 */
public class Polygon {

    private final List<Point> ring;

    public Polygon(List<Point> ring) {
        this.ring = ring;
    }

    /**
     * @return whether the point lies inside the ring (even-odd rule: a ray from the point crosses the
     * border an odd number of times)
     */
    public boolean contains(Point point) {
        boolean inside = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            Point a = ring.get(i);
            Point b = ring.get(j);
            if ((a.getLatitude() > point.getLatitude()) != (b.getLatitude() > point.getLatitude())
                    && point.getLongitude() < (b.getLongitude() - a.getLongitude())
                    * (point.getLatitude() - a.getLatitude()) / (b.getLatitude() - a.getLatitude()) + a.getLongitude()) {
                inside = !inside;
            }
        }
        return inside;
    }
}
