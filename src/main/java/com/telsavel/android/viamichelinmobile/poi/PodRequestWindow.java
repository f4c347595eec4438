/*
 * Builds a geographic request window around the map's visible area, computed once at creation. It
 * measures the diagonal of the visible rectangle, pads each side by a fifth of that length with a
 * minimum of 1000 m, and stores the padded north-west and south-east corners. If the map has no
 * visible rectangle yet, both corners stay null.
 */
package com.telsavel.android.viamichelinmobile.poi;

import android.location.Location;

import com.telsavel.android.libvmapiclient.business.APIGeoPoint;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapFacade;

public class PodRequestWindow {
    protected APIGeoPoint topLeftPoint;
    protected APIGeoPoint bottomRightPoint;

    private MapFacade map;

    private PodRequestWindow(MapFacade map) {
        this.map = map;
        compute();
    }

    public static PodRequestWindow create(MapFacade map) {
        return new PodRequestWindow(map);
    }

    public boolean isMapReady() {
        return map.getVisibleMapRect() != null;
    }

    private PodRequestWindow compute() {
        float[] distanceArray = new float[3];

        if (isMapReady()) {
            Location.distanceBetween(map.getVisibleMapRect().getLatNorth(), map.getVisibleMapRect().getLonWest(), map.getVisibleMapRect().getLatSouth(), map.getVisibleMapRect().getLonEast(), distanceArray);
            float mapRectLength = distanceArray[0];

            // Example: a 12 km diagonal gives 2400 m of padding, and a 3 km diagonal gives 600 m,
            // which is raised to 1000 m.
            int addedDistanceInMeter = (int) (mapRectLength / 5.0f);
            if (addedDistanceInMeter < 1000) addedDistanceInMeter = 1000;

            // The north-west corner moves west and north, and the south-east corner moves east and
            // south, so the window grows on every side.
            LatLng NWAddedDistance = addDistancetoLatLng(map.getVisibleMapRect().getLatNorth(), map.getVisibleMapRect().getLonWest(), addedDistanceInMeter * -1, addedDistanceInMeter);
            LatLng SEAddedDistance = addDistancetoLatLng(map.getVisibleMapRect().getLatSouth(), map.getVisibleMapRect().getLonEast(), addedDistanceInMeter, addedDistanceInMeter * -1);

            topLeftPoint = new APIGeoPoint(NWAddedDistance.getLatitude(), NWAddedDistance.getLongitude());
            bottomRightPoint = new APIGeoPoint(SEAddedDistance.getLatitude(), SEAddedDistance.getLongitude());
            return this;
        } else return null;
    }

    /**
     * Applies a flat offset on a sphere. For example, 1000 m north adds about 0.009 degrees of
     * latitude. Longitude offsets are divided by cos(lat), so they grow larger toward the poles.
     */
    private static LatLng addDistancetoLatLng(double lat, double lng, int xAxis, int yAxis) {

        //Earth’s radius, sphere:
        float R = 6.378E06F;

        // New latitude is given by:
        double newLat = lat + (yAxis / R) * (180 / Math.PI);

        // And new longitude is given by:
        double newLng = lng + (xAxis / R) * (180 / Math.PI) / Math.cos(Math.PI * lat / 180);

        return new LatLng(newLat, newLng);
    }
}
