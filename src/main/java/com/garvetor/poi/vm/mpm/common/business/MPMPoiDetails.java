package com.garvetor.poi.vm.mpm.common.business;

import java.util.List;

/**
 * A POI of the details answer: its id and its datasheets, of which the first is read.
 *
 * @param <D> the datasheet of the POI type
 */
public abstract class MPMPoiDetails<D extends MPMDatasheet> {

    protected String id;

    protected List<D> datasheets;

    private transient D datasheet;

    protected D lazyDatasheet() {
        if (datasheet == null) {
            datasheet = datasheets.get(0);
        }
        return datasheet;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return lazyDatasheet().name;
    }

    public double getLatitude() {
        return lazyDatasheet().latitude;
    }

    public double getLongitude() {
        return lazyDatasheet().longitude;
    }

    public String getStreetNumberAndName() {
        return lazyDatasheet().formattedAddressLine;
    }

    public String getPostalCodeWithCity() {
        return lazyDatasheet().formattedCityLine;
    }

    public String getCity() {
        MPMDatasheet.Address address = lazyDatasheet().address;
        return address != null ? address.city : null;
    }

    public String getCountry() {
        MPMDatasheet.Address address = lazyDatasheet().address;
        return address != null ? address.country : null;
    }

    public abstract void accpet(MPMPoiDetailsVisitor visitor);
}
