/*
 * Gson-mapped bean for one entry of VehicleList, the JSON reply of the list, add and delete
 * vehicle calls; it only holds values through getters and setters and prints them with toString.
 * Gson's default naming uses each field name as its JSON key, except for jK.
 */
package com.garvetor.android.userinfos.vehicle.data.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This class corresponds to vehicle's user properties on API.
 */

public class UserVehicleRemote {

    /**
     * Boxed, so an id missing from the JSON stays null instead of becoming 0; annualAverage is
     * boxed for the same reason.
     */
    private Integer id;
    private String brand;
    private String range;
    /**
     * The JSON key is upper-case JK; without this annotation Gson would look for the key jK.
     */
    @SerializedName("JK")
    private String jK;
    private String engine;
    /**
     * Year and the three consumptions are read back as strings, although VehicleService sends the
     * year as a string and the consumptions as Double query values.
     */
    private String year;
    private String aaO;
    private String fuel;
    private String fuelConsumpCity;
    private String fuelConsumpHighway;
    private String fuelConsumpRoad;
    private Integer annualAverage;
    private String annualAverageType;
    /**
     * Elements of unknown shape: Gson reads JSON objects into maps, arrays into lists and numbers
     * into Double, and the field stays null when the key is absent.
     */
    private List<Object> extendedDatas = null;


    /**
     * No args constructor for use in serialization
     *
     */
    public UserVehicleRemote() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getJK() {
        return jK;
    }

    public void setJK(String jK) {
        this.jK = jK;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getAaO() {
        return aaO;
    }

    public void setAaO(String aaO) {
        this.aaO = aaO;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public String getFuelConsumpCity() {
        return fuelConsumpCity;
    }

    public void setFuelConsumpCity(String fuelConsumpCity) {
        this.fuelConsumpCity = fuelConsumpCity;
    }

    public String getFuelConsumpHighway() {
        return fuelConsumpHighway;
    }

    public void setFuelConsumpHighway(String fuelConsumpHighway) {
        this.fuelConsumpHighway = fuelConsumpHighway;
    }

    public String getFuelConsumpRoad() {
        return fuelConsumpRoad;
    }

    public void setFuelConsumpRoad(String fuelConsumpRoad) {
        this.fuelConsumpRoad = fuelConsumpRoad;
    }

    public Integer getAnnualAverage() {
        return annualAverage;
    }

    public void setAnnualAverage(Integer annualAverage) {
        this.annualAverage = annualAverage;
    }

    public String getAnnualAverageType() {
        return annualAverageType;
    }

    public void setAnnualAverageType(String annualAverageType) {
        this.annualAverageType = annualAverageType;
    }

    public List<Object> getExtendedDatas() {
        return extendedDatas;
    }

    public void setExtendedDatas(List<Object> extendedDatas) {
        this.extendedDatas = extendedDatas;
    }

    @Override
    public String toString() {
        // Puts each field on its own line and wraps string fields in single quotes, so a null
        // brand prints as brand='null' while a null id prints as id=null.
        return "\nUserVehicleRemote{" +
                "\n" +
                "id=" + id +
                "\nbrand='" + brand + '\'' +
                "\nrange='" + range + '\'' +
                "\njK='" + jK + '\'' +
                "\nengine='" + engine + '\'' +
                "\nyear='" + year + '\'' +
                "\naaO='" + aaO + '\'' +
                "\nfuel='" + fuel + '\'' +
                "\nfuelConsumpCity='" + fuelConsumpCity + '\'' +
                "\nfuelConsumpHighway='" + fuelConsumpHighway + '\'' +
                "\nfuelConsumpRoad='" + fuelConsumpRoad + '\'' +
                "\nannualAverage=" + annualAverage +
                "\nannualAverageType='" + annualAverageType + '\'' +
                "\nextendedDatas=" + extendedDatas +
                "\n" +
                '}' + '\n';
    }
}
