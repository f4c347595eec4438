/*
 * Gives read access to restaurant datasheet values: each getter returns one field of the
 * RestaurantDatasheet that lazyDatasheet() supplies. The accpet method sends visitors to the
 * RestaurantDetails overload of visit.
 */
package com.garvetor.poi.vm.mpm.restaurant;

import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsVisitor;

import java.util.Currency;

public class RestaurantDetails extends MPMPoiDetails<RestaurantDatasheet> {

    public String getDtsId() {
        return lazyDatasheet().dtsId;
    }

    public String getDescription() {
        return lazyDatasheet().description;
    }

    /**
     * Prices come straight from the sheet as plain doubles with no currency attached, and 0 means
     * the key was absent. Pair them with getCurrency() when showing them.
     */
    public double getMinimumPrice() {
        return lazyDatasheet().minimumPrice;
    }

    public double getMaximumPrice() {
        return lazyDatasheet().maximumPrice;
    }

    public Currency getCurrency() {
        return lazyDatasheet().currency;
    }

    /**
     * Returns the raw int read from the bib_gourmand key, not a boolean.
     */
    public int isBibGourmand() {
        return lazyDatasheet().bibGourmand;
    }

    public int getPlate() {
        return lazyDatasheet().plate;
    }

    public int getStars() {
        return lazyDatasheet().stars;
    }

    public String getMillesime() {
        return lazyDatasheet().millesime;
    }

    public String getWeb() {
        return lazyDatasheet().web;
    }

    @Override
    public void accpet(MPMPoiDetailsVisitor visitor) {
        visitor.visit(this);
    }

}
