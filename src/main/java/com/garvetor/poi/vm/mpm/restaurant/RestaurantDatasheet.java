/*
 * Maps restaurant datasheet JSON onto fields through Gson, with @SerializedName naming the JSON
 * key where it differs from the field name. The int and double fields stay 0 when their key is
 * absent.
 */
package com.garvetor.poi.vm.mpm.restaurant;

import com.google.gson.annotations.SerializedName;
import com.garvetor.poi.vm.mpm.common.business.MPMDatasheet;

import java.util.Currency;

public class RestaurantDatasheet extends MPMDatasheet {

    public Currency currency;

    public String description;

    @SerializedName("dts_id")
    public String dtsId;

    public String millesime;

    @SerializedName("assiette")
    public int plate;

    @SerializedName("michelin_stars")
    public int stars;

    @SerializedName("bib_gourmand")
    public int bibGourmand;

    @SerializedName("price_min_gm21")
    public double minimumPrice;

    @SerializedName("price_max_gm21")
    public double maximumPrice;

    public String web;
}
