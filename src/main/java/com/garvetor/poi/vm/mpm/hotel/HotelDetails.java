package com.garvetor.poi.vm.mpm.hotel;

import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsVisitor;

import java.util.Currency;

public class HotelDetails extends MPMPoiDetails<HotelDatasheet> {

    public int getStars() {
        return lazyDatasheet().stars;
    }

    public double getMinimumPrice() {
        return lazyDatasheet().minimumPrice;
    }

    public Currency getCurrency() {
        return lazyDatasheet().currency;
    }

    public String getWeb() {
        return lazyDatasheet().web;
    }

    @Override
    public void accpet(MPMPoiDetailsVisitor visitor) {
        visitor.visit(this);
    }
}
