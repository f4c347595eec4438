package com.telsavel.android.libmapmichelin;

import com.telsavel.android.libvmapiclient.business.APIGeoPoint;

public class GeoPoint extends APIGeoPoint {

    public GeoPoint(double in_latitude, double in_longitude) {
        super(in_latitude, in_longitude);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this != o) {
            if (!(o instanceof GeoPoint))
                result = false;
            else {
                GeoPoint lc_gp = (GeoPoint) o;
                if (this.getLatitude() != lc_gp.getLatitude())
                    result = false;
                else if (this.getLongitude() != lc_gp.getLongitude())
                    result = false;
            }
        }
        return result;
    }

    //
    // Why to we need to add all this code?
    //
    // Java docs say :
    // If two objects are equal according to the equals(Object) method, then
    // calling the hashCode method on each of the two objects must produce the
    // same integer result.
    //
    final int hashCode;


    @Override
    public int hashCode() {
        return hashCode;
    }


    {
        // Instance initializers run after super(...) returns, so the coordinates are already set
        // when the hash is computed once here.
        hashCode = calculateHashCode();
    }


    /**
     * Folds each coordinate's 64 bits into 32 by XOR of its halves. The result is (latitudeHash +
     * 851) * 37 + longitudeHash, with int overflow wrapping.
     */
    private int calculateHashCode() {
        long lc_latitude = Double.doubleToLongBits(getLatitude());
        int hash = (int) (lc_latitude ^ (lc_latitude >>> 32));
        hash = hash + 851;
        long lc_longitude = Double.doubleToLongBits(getLongitude());
        hash = hash * 37 + (int) (lc_longitude ^ (lc_longitude >>> 32));
        return hash;
    }

}
