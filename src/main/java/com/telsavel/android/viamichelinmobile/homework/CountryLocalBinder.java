package com.telsavel.android.viamichelinmobile.homework;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.garvetor.android.utils.MLog;
import com.garvetor.search.business.MTPLocation;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Resolves a country code for a location, preferring the reverse geocoded address over the
 * location's own country label.
 */
public class CountryLocalBinder{
	
	/**
     * Retourne le code pays en Iso 3 correspondant à la position du point.
     * La méthode effectue un Géocodage Inverse de la position et convertit le code pays de l'{@link android.location.Address}
     * obtenue en iso 3 via {@link java.util.Locale#getISO3Country()}.
     * Si aucun résultat, le champ {@link com.garvetor.search.business.MTPLocation#getCountryLabel()} sera retourne.
     * Si la position est null la méthode retournera null.
     *
     * */
    public String getCountryCode(Context context, MTPLocation location) {
        String code;
        if (location == null) {
            return null;
        }

        // The label is the fallback, kept when geocoding is unavailable, fails or gives no country code.
        code = location.getCountryLabel();

        Address address = getGeocodeAddress(context, location);
        if (address != null && address.getCountryCode() != null) {
            try {
                code = new Locale("", address.getCountryCode()).getISO3Country();
            } catch (MissingResourceException e) {
                // A code with no ISO 3 form, such as "XK", keeps the label.
            }
            MLog.i("CountryLocalBinder", "Country Label : "+location.getCountryLabel()+" Country code : "+ address.getCountryCode() +" Country ISO 3 : "+code);
        }

        return code;
    }

    /**
     * Voir {@link #getCountryCode(android.content.Context, com.garvetor.search.business.MTPLocation)}
     */
    private static Address getGeocodeAddress(Context context, final MTPLocation location) {
        // Without a geocoder backend no lookup is made, so the caller keeps the country label.
        if(Geocoder.isPresent()) {
            Geocoder coder = new Geocoder(context, Locale.getDefault());
            List<android.location.Address> address = null;

            try {
                // Only one result is requested because only the first address is used; an
                // IOException leaves the list null.
                address = coder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if (address != null && address.size() > 0) {
                return address.get(0);
            } else {
                return null;
            }
        }
        return null;
    }

	
}
