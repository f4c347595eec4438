/*
 * Base for selectors: keeps an ordered list of providers, at most one per name, and starts or
 * stops every provider in it together. Subclasses decide which provider's fixes are valid. A
 * provider that reports itself unavailable for the stored context is never kept.
 */
package com.garvetor.android.michelinlocation.provider.selector;

import android.content.Context;

import com.garvetor.android.michelinlocation.provider.LocationProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class LocationProviderSelector {

    ArrayList<LocationProvider> providers;
    Context context;

    public LocationProviderSelector(Context context) {
        this.context = context;
        providers = new ArrayList<>();
    }

    /**
     * Returns availability, not whether the provider was added: an available provider whose name
     * is already present returns true and is dropped.
     */
    public boolean addLocationProvider(final LocationProvider locationProvider) {
        boolean locationProviderAvailable = locationProvider.isAvailable(context);
        boolean alreadyAdded = isLocationProviderAlreadyAdded(locationProvider);

        if(locationProviderAvailable && !alreadyAdded) {
            providers.add(locationProvider);

        }

        return locationProviderAvailable;
    }

    private boolean isLocationProviderAlreadyAdded(final LocationProvider locationProvider) {
        boolean alreadyAdded=false;

        for (LocationProvider locationProviderItem : providers) {
            // Duplicates are found by name, so a second instance with an equal name is rejected.
            if(locationProviderItem.getName() == locationProvider.getName()) {
                alreadyAdded = true;
                break;
            }
        }

        return alreadyAdded;
    }


    public abstract boolean isLocationProviderValid(LocationProvider.Name locationProviderName);


    public void startLocationRequest() {
        for (LocationProvider locationProvider : getProviders()) {
            locationProvider.startLocationRequest();
        }
    }

    public void stopLocationRequest() {
        for (LocationProvider locationProvider : getProviders()) {
            locationProvider.stopLocationRequest();
        }
    }

    /**
     * Returns the live list, so a caller that changes it changes what start and stop reach.
     */
    public List<LocationProvider> getProviders() {
        return providers;
    }


}
