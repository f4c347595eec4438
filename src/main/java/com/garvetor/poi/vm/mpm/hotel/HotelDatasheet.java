package com.garvetor.poi.vm.mpm.hotel;

import com.google.gson.annotations.SerializedName;
import com.garvetor.poi.vm.mpm.common.business.MPMDatasheet;

import java.util.Currency;

public class HotelDatasheet extends MPMDatasheet {

    public Currency currency;

    @SerializedName("hotel_stars")
    public int stars;

    @SerializedName("price_min_gm21")
    public double minimumPrice;

    public String web;
}
