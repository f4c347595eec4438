/*
 * Static helpers that filter, compare, format and convert location objects. Search predictions
 * come in as GeocodedLocation lists and can be filtered by their ambiguity text or checked for
 * duplicates by exact coordinates. getAddressForDisplay hands off to getConcatenatedAddress, which
 * uses areCoordinatesResolved and isAlgoliaLocation to decide which text parts to join. Other
 * helpers map Android Location, LatLngMtp and saved user addresses to and from GeocodedLocation,
 * pick the most accurate cached fix across enabled providers, and hash a string to hex MD5. The
 * only shared value is the USER_INFO provider label.
 */
package com.telsavel.android.viamichelinmobile.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.garvetor.android.userinfos.favourite.models.TypedUserAddress;
import com.garvetor.android.userinfos.favourite.models.UserAddress;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.model.LatLngMtp;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class LocationUtils {

    /**
     * Provider label set on locations built from saved user addresses by
     * convertToGeocodedLocation.
     */
    private static final String USER_INFO = "UserInfo";

    /**
     * Delete every GeocodedLocation which contains "null" as substring in AmbiguityDescription.
     * @param predictions
     */
    public static List<GeocodedLocation> deleteNullAmbiguityDescriptionFromLocationList(List<GeocodedLocation> predictions) {
        // The result is a new list and the input is left as is. The match is case-sensitive, so
        // "Null" is kept while "12 null Street" is dropped. Every element must return a non-null
        // ambiguity description.
        List<GeocodedLocation> predictionsWithoutNullAmbiguity = new ArrayList<>();

        for (GeocodedLocation location : predictions) {
            if (!location.getAmbiguityDescription().contains("null")) {
                predictionsWithoutNullAmbiguity.add(location);
            }
        }

        return predictionsWithoutNullAmbiguity;
    }

    public static boolean isAlreadyInList(List<GeocodedLocation> locationList, GeocodedLocation destination) {
        if (locationList.size() == 0) {
            return false;
        }
        for (Location location : locationList) {
            // Only exact double equality of both coordinates counts; address text and other fields
            // are ignored, so points that differ by any rounding are treated as distinct.
            if (location.getLatitude()==destination.getLatitude() && location.getLongitude()==destination.getLongitude()) {
                return true;
            }
        }
        return false;
    }
    public static boolean areCoordinatesResolved(GeocodedLocation geocodedLocation) {
        // A value of exactly 0 on either axis counts as unresolved, so a real point on the equator
        // or prime meridian is treated the same way.
        return geocodedLocation.getLatitude() != 0 && geocodedLocation.getLongitude() !=0;
    }

    public static String getAddressForDisplay(Context context, GeocodedLocation address)  {
        // Si c'est une adresse de localisation
        if (address != null  && address.getLocationType() == GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION) {
            // A current-position entry shows the localized label instead of address text. A null
            // address falls through to getConcatenatedAddress, which returns an empty string.
            return context.getString(R.string.current_location);
        }

        return getConcatenatedAddress(address);
    }

    /**
     * Return the concatened address of GeocodedLoacation.
     * @param address
     * @return
     */
    public static String getConcatenatedAddress(GeocodedLocation address) {
        StringBuilder formattedAddress = new StringBuilder();

        if (address == null) {
            return formattedAddress.toString();
        }

        // Resolved, non-current locations give street plus city. With "12 Main St" and "75001
        // Paris" from a non-Algolia provider the result is "12 Main St 75001 Paris". From Algolia
        // it is "12 Main St " with a trailing space. When latitude or longitude is 0 the result is
        // just "12 Main St". The provider must be non-null whenever a city is present on this
        // branch.
        if (areCoordinatesResolved(address) && address.getLocationType() != GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION) {
            if (address.getFormattedAddress() != null && !"".equals(address.getFormattedAddress())) {
                String street = address.getFormattedAddress();
                if (!TextUtils.isEmpty(street)) {
                    formattedAddress.append(street).append(" ");
                }
            }

            if (!TextUtils.isEmpty(address.getFormattedCity()) && !isAlgoliaLocation(address)) {
                formattedAddress.append(address.getFormattedCity());
            }

        } else {
            if (!TextUtils.isEmpty(address.getFormattedAddress())) {
                formattedAddress.append(address.getFormattedAddress());
            }
        }
        return formattedAddress.toString();
    }

    public static String getHashedUsingMD5(String hashMe) {
        try {
            // The result is 32 lowercase hex characters, two for each of the 16 digest bytes. If
            // MD5 or UTF-8 is unavailable, the stack trace is printed and null is returned. hashMe
            // must not be null.
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hashBytes = md.digest(hashMe.getBytes("UTF-8"));

            StringBuilder sb = new StringBuilder(hashBytes.length * 2);
            for (byte b : hashBytes) {
                // For a Byte argument, %02x prints the unsigned 8-bit value padded to two digits:
                // byte -1 becomes "ff" and byte 10 becomes "0a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Transform an Android Location from GPS into CurrentGeocodedLocation.
     *
     * @param currentLocation
     * @return a CurrentGeocodedLocation or null if input is null.
     */
    public static CurrentGeocodedLocation getCurrentGeocodedLocation(Location currentLocation) {
        CurrentGeocodedLocation currentGeocodedLocation = null;
        if (currentLocation != null) {
            // Only position, accuracy, speed and bearing are set from the fix.
            currentGeocodedLocation = new CurrentGeocodedLocation();
            currentGeocodedLocation.setLatitude(currentLocation.getLatitude());
            currentGeocodedLocation.setLongitude(currentLocation.getLongitude());
            currentGeocodedLocation.setAccuracy(currentLocation.getAccuracy());
            currentGeocodedLocation.setSpeed(currentLocation.getSpeed());
            currentGeocodedLocation.setBearing(currentLocation.getBearing());

        }

        return currentGeocodedLocation;
    }

    /**
     * Get current last known android location.
     *
     * @param context
     * @return last known android location.
     */
    public static Location getClassicLastKnowLocation(Context context) {
        LocationManager mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers. The fix with the smallest accuracy
        // radius wins regardless of its age: GPS at 8 m beats network at 40 m. The result is null
        // when no enabled provider has a cached fix. The caller needs location permission,
        // otherwise the platform throws SecurityException.
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * Create a GeocodedLocation from a LatLng.
     *
     * @return GeocodedLocation
     */
    public static GeocodedLocation getGeocodedLocationFromLatLng(LatLngMtp latLng) {
        GeocodedLocation geocodedLocation = new GeocodedLocation();
        geocodedLocation.setLatitude(latLng.getLatitude());
        geocodedLocation.setLongitude(latLng.getLongitude());
        // Only the coordinates and the address type are set; the address text fields keep whatever
        // the constructor gives them.
        geocodedLocation.setLocationType(GeocodedLocationType.LOCATION_TYPE_ADDRESS);
        return geocodedLocation;
    }

    public static GeocodedLocation convertToGeocodedLocation(TypedUserAddress address) {
        GeocodedLocation geocodedLoc = new GeocodedLocation();
        // The USER_INFO provider and the POI type mark the result as coming from a saved address.
        // The zip-and-city string goes into formattedCity and the street with number goes into
        // formattedAddress.
        geocodedLoc.setProvider(USER_INFO);
        geocodedLoc.setCountryLabel(address.getCountryISOCode());
        geocodedLoc.setFormattedCity(address.getZipCodeAndCity());
        geocodedLoc.setFormattedAddress(address.getStreetNameAndNumber());
        geocodedLoc.setZipcode(address.getZipCode());
        geocodedLoc.setLocationId(address.getLocId());
        geocodedLoc.setLatitude(address.getLatitude());
        geocodedLoc.setLongitude(address.getLongitude());
        geocodedLoc.setLocationType(GeocodedLocationType.LOCATION_TYPE_POI);
        return geocodedLoc;
    }

    public static UserAddress convertToTypedAddress(GeocodedLocation geocodedLocation) {
        // Arguments are positional, so their order must match the UserAddress constructor.
        // Provider and location type are not carried over.
        return new UserAddress(geocodedLocation.getFormattedAddress(),
                geocodedLocation.getFormattedCity(),
                geocodedLocation.getCountryLabel(),
                geocodedLocation.getLocationId(),
                geocodedLocation.getZipcode(),
                geocodedLocation.getLatitude(),
                geocodedLocation.getLongitude());
    }

    public static boolean isAlgoliaLocation(GeocodedLocation geocodedLocation) {
        // This is an exact, case-sensitive comparison, and a null provider throws
        // NullPointerException.
        return geocodedLocation.getProvider().equals("Algolia");
    }
}
