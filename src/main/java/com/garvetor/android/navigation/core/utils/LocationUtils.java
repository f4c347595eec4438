/*
 * Geometry helpers for navigation. They cover spherical Mercator projection of locations and
 * segments and its inverse, course comparison with wrap-around at 360 degrees, bearing and
 * distance between Locations, and shifting a LatLng by metres. Projected points reuse Location
 * objects tagged with LOCATION_FOR_COMPUTATION, holding x as longitude and y as latitude.
 */
package com.garvetor.android.navigation.core.utils;

import android.location.Location;

import com.garvetor.android.navigation.core.domain.graph.LocationMercator;
import com.garvetor.android.navigation.core.domain.graph.Segment;
import com.garvetor.android.navigation.core.domain.graph.SegmentMercator;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LocationUtils
{

    /**
     * The WGS84 equatorial radius, used as the radius of the sphere in the projection formulas.
     */
    public static final double EARTH_RADIUS = 6378137;// m
    /**
     * Provider name for synthetic Locations; Package.toString gives "package " plus the package
     * name, and the suffix is appended with no separator.
     */
    public static final String LOCATION_FOR_COMPUTATION = LocationUtils.class.getPackage() + "location_for_computation";

    private static final double kCourseAcceptionDegree = 45.0;
    private static final double kMaxCourse = 360.0;

    public static LocationMercator convertLocationToMercator( final Location pLocation )
    {
        // One degree of longitude gives x ≈ 111319.5 m, that is 6378137·π/180.
        final double x = pLocation.getLongitude() * EARTH_RADIUS * Math.PI / 180;
        // y = R·ln(tan(π/4 + φ/2)): latitude 0 gives 0, and y grows without bound towards the
        // poles.
        final double locationY_tmp = EARTH_RADIUS * Math.log( Math.tan( pLocation.getLatitude() * Math.PI / 180 / 2 + Math.PI / 4 ) );
        return new LocationMercator( x, locationY_tmp );
    }

    /**
     * Projects each location: the result's longitude holds the Mercator x and its latitude the
     * Mercator y, in the same order.
     */
    public static List<Location> convertLocationToMercator( final List<Location> pLocations )
    {
        final List<Location> mercatorLocations = new ArrayList<>( pLocations.size() );
        for ( final Location location : pLocations )
        {
            final LocationMercator locationMercator = convertLocationToMercator( location );
            final Location mercatorLocation = new Location( LOCATION_FOR_COMPUTATION );
            mercatorLocation.setLongitude( locationMercator.getX() );
            mercatorLocation.setLatitude( locationMercator.getY() );
            mercatorLocations.add( mercatorLocation );
        }
        return mercatorLocations;
    }

    public static Location convertMercatorToLocation( final LocationMercator pLocationMercator, final float pBearing )
    {
        // Inverts the projection: latitude = 2·atan(e^(y/R)) − π/2 and longitude = x/R, both
        // converted to degrees.
        final double locationLatitude = ( Math.atan( Math.exp( pLocationMercator.getY() / EARTH_RADIUS ) ) * 2 - Math.PI / 2 ) / ( Math.PI / 180.0 );
        final double locationLongitude = pLocationMercator.getX() / ( Math.PI / 180 ) / EARTH_RADIUS;
        Location location = new Location( LOCATION_FOR_COMPUTATION );
        location.setLatitude( locationLatitude );
        location.setLongitude( locationLongitude );
        location.setBearing( pBearing );
        return location;
    }

    public static SegmentMercator convertSegmentToMercator( final Segment pSegment )
    {
        final LocationMercator locationIni = convertLocationToMercator( pSegment.getStartLocation() );
        final LocationMercator locationEnd = convertLocationToMercator( pSegment.getEndLocation() );
        return new SegmentMercator( locationIni, locationEnd );
    }

    public static boolean compareCourse( final double pCourse, final double pTargetCourse )
    {
        // Courses outside [0, 360) never match, even when they are equal.
        if( pCourse >= kMaxCourse || pCourse < 0 || pTargetCourse >= kMaxCourse || pTargetCourse < 0 )
        {
            return false;
        }
        // The second and third terms test the difference shifted by ±360; for 350 against 10, 340
        // and 700 fail, but 350 − 360 − 10 = −20 passes.
        return ( Math.abs( pCourse - pTargetCourse ) < kCourseAcceptionDegree
                || ( Math.abs( pCourse + kMaxCourse - pTargetCourse ) < kCourseAcceptionDegree )
                || ( Math.abs( pCourse - kMaxCourse - pTargetCourse ) < kCourseAcceptionDegree ) );
    }
    
    public static double courseDifference( final double pCourse1, final double pCourse2 )
    {
        if( pCourse1 == pCourse2 )
        {
            return 0.0;
        }
        double diff;

        // For courses in [0, 360), the result is the smaller angle between them: 350 and 10 give
        // 340, then 360 − 340 = 20.
        diff = Math.abs( pCourse1 - pCourse2 );

        if( diff <= 180.0 )
        {
            return diff;
        }
        else
        {
            return Math.abs( 360.0 - diff );
        }
    }

    public static float  calculateBearing(final Location pStartLocation, final Location pEndLocation )
    {
        // bearingTo returns −180 to 180 degrees, and modulo2PI shifts this to [0, 360), so −90
        // becomes 270.
        return (float)modulo2PI( pStartLocation.bearingTo( pEndLocation ) );
    }

    public static double calculcateLength( final Location pStartLocation, final Location pEndLocation )
    {
        float[] results = new float[3];
        Location.distanceBetween( pStartLocation.getLatitude(), pStartLocation.getLongitude(),
                pEndLocation.getLatitude(), pEndLocation.getLongitude(), results );

        return results[0];
    }

    public static double modulo2PI( final double pCourse )
    {
        double result = pCourse;
        if( result < 0 )
        {
            result = result + 360.0;
        }
        // 360 is added only once, and Java's % keeps the dividend's sign: 370 gives 10, −90 gives
        // 270, but −400 gives −40.
        return result % 360;
    }


    /**
     * Moves a point by xAxis metres east (negative: west) and yAxis metres north (negative: south),
     * flat on the sphere of EARTH_RADIUS.
     */
    public static LatLng addDistancetoLatLng( final double lat, final double lng, final int xAxis, final int yAxis )
    {
        final double newLat = lat + ( yAxis / EARTH_RADIUS ) * ( 180 / Math.PI );
        // Dividing by cos(lat) widens the longitude step towards the poles; yAxis 111 moves
        // latitude by about 0.001 degree.
        final double newLng = lng + ( xAxis / EARTH_RADIUS ) * ( 180 / Math.PI ) / Math.cos( Math.PI * lat / 180 );
        return new LatLng( newLat, newLng );
    }
}
