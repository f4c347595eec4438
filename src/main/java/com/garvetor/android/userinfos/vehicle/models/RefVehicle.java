/*
 * Target of Simple XML parsing for one record element describing a reference vehicle, with
 * per-fuel city, road and highway consumption. Non-strict parsing skips unknown elements. Every
 * element is optional, so absent ones leave strings null and doubles at 0.0.
 */
package com.garvetor.android.userinfos.vehicle.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "record", strict = false)
public class RefVehicle {

    @Element(name = "brand", required = false)
    public String brand;
    /**
     * The XML element range fills model, and the element model fills modelExtended, so the Java
     * names differ from the XML ones.
     */
    @Element(name = "range", required = false)
    public String model;
    @Element(name = "lg", required = false)
    public String lang;
    @Element(name = "model", required = false)
    public String modelExtended;
    /**
     * Without a name attribute, the element is matched by the field name, such as energy or
     * consoDieselCity.
     */
    @Element(required = false)
    public String energy;

    @Element(required = false)
    public double consoDieselCity;
    @Element(required = false)
    public double consoDieselRoad;
    @Element(required = false)
    public double consoDieselHighway;

    @Element(required = false)
    public double consoGasolineCity;
    @Element(required = false)
    public double consoGasolineRoad;
    @Element(required = false)
    public double consoGasolineHighway;

    @Element(required = false)
    public double consoGplCity;
    @Element(required = false)
    public double consoGplRoad;
    @Element(required = false)
    public double consoGplHighway;

    @Element(required = false)
    public String years;

    @Element(required = false)
    public String radial;
}
