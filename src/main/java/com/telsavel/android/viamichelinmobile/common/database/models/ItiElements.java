/*
 * Holds what is needed to replay an itinerary search: the start, end and intermediate locations
 * plus the routing, vehicle and cost options. History serializes it to JSON with Gson, and the
 * @SerializedName keys fix the stored property names whatever the Java field names are. The list
 * constructor splits a location list into departure, destination and steps, then copies the
 * choices from an ItineraryOptions. Gson builds instances through the empty constructor, so the
 * field initializers act as defaults for keys that are missing from stored JSON.
 */
package com.telsavel.android.viamichelinmobile.common.database.models;

import com.google.gson.annotations.SerializedName;
import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.viamichelinmobile.common.ItineraryUtils;
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.state.CapacityNG;
import com.telsavel.android.viamichelinmobile.state.CarCategoryNG;
import com.telsavel.android.viamichelinmobile.state.CurrencyNG;
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNG;
import com.telsavel.android.viamichelinmobile.state.FuelTypeNG;
import com.telsavel.android.viamichelinmobile.state.ItineraryTypeNG;
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG;

import java.util.ArrayList;
import java.util.List;

/**
 * Elements of itinerary
 * 
 */
public class ItiElements
{

    /**
     * These keys make up the stored JSON format, and changing one makes earlier rows lose that
     * value, which then keeps the field's initial value.
     */
    @SerializedName("allowBorderCrossings")
    private boolean allowBorderCrossings;
    @SerializedName("startLocation")
    private GeocodedLocation startLocation;
    @SerializedName("endLocation")
    private GeocodedLocation endLocation;
    /**
     * Starts as an empty list instead of null, so JSON without this key still gives an iterable
     * list; the list constructor replaces it with its own copy.
     */
    @SerializedName("stepLocations")
    private List<GeocodedLocation> stepLocations = new ArrayList<GeocodedLocation>();
    @SerializedName("typeItinerary")
    private ItineraryTypeNG typeItinerary = ItineraryTypeNG.RECOMMENDED;
    @SerializedName("fuelType")
    private FuelTypeNG fuelType = FuelTypeNG.GASOIL;
    /**
     * The key is spelled "vehiculeType" while the field is vehicleType; stored JSON uses the key.
     */
    @SerializedName("vehiculeType")
    private VehicleTypeNG vehicleType = VehicleTypeNG.CAR;
    @SerializedName("carCategory")
    private CarCategoryNG carCategory = CarCategoryNG.COMPACT;
    @SerializedName("currency")
    private CurrencyNG currency = CurrencyNG.EUR;
    @SerializedName("capacity")
    private CapacityNG capacity = CapacityNG.LITER;
    @SerializedName("distanceUnit")
    private DistanceUnitNG distanceUnit = DistanceUnitNG.METER;
    @SerializedName("avoidMotorways")
    private boolean avoidMotorways;
    @SerializedName("avoidTolls")
    private boolean avoidTolls;
    @SerializedName("avoidCongestionChargeZones")
    private boolean avoidCongestionChargeZones;
    @SerializedName("avoidOffroadConnections")
    private boolean avoidOffroadConnections;
    @SerializedName("withCaravan")
    private boolean withCaravan = false;
    /**
     * Defaults to true, unlike the other boolean flags, which default to false.
     */
    @SerializedName("useTrafficInCost")
    private boolean useTrafficInCost = true;
    /**
     * idx and useSignature have getters but no setters here, so they change only through JSON;
     * when the key is absent, idx stays at -1.
     */
    @SerializedName("idx")
    private int idx = -1;
    @SerializedName("useSignature")
    private boolean useSignature;
    /**
     * Stored under "fuelCost" although the field is carFuelCost; costs are kept as the strings
     * that ItineraryOptions supplies.
     */
    @SerializedName("fuelCost")
    private String carFuelCost;
    @SerializedName("motoFuelCost")
    private String motoFuelCost;
    /**
     * Boxed Double so that "not set" differs from zero: these stay null when the options carry no
     * fuel consumption, and Gson leaves null fields out when writing.
     */
    @SerializedName("consumptionCity")
    private Double consumptionCity;
    @SerializedName("consumptionHighway")
    private Double consumptionHighway;
    @SerializedName("consumptionRoad")
    private Double consumptionRoad;
    @SerializedName("hasUserVehicle")
    private boolean hasUserVehicle;
    

    /**
     * Used by Gson when reading, so every initial default is in place before the JSON values are
     * applied.
     */
    public ItiElements()
    {
        // empty constructor
    }

    /**
     * Both arguments must be non-null: the list is copied through the ArrayList constructor, and
     * the options getters are called without checks.
     */
    public ItiElements(final List<GeocodedLocation> labels, final ItineraryOptions options)
    {
        // Make a copy
        final List<GeocodedLocation> tmp = new ArrayList<GeocodedLocation>(labels);
        // Get departure loc et remove it from list
        final GeocodedLocation mdepLoc = ItineraryUtils.getDeparture(tmp);
        // remove(Object) drops the first element equal to the departure, so the destination lookup
        // below cannot choose it again; working on the copy leaves the caller's list unchanged.
        tmp.remove(mdepLoc);
        // Get destination loc et remove it from list
        final GeocodedLocation mdestLoc = ItineraryUtils.getDestination(tmp);
        // Whatever remains after both removals, in its original order, becomes the step list; for
        // [A, C, B] with A chosen as departure and B as destination, the steps are [C].
        tmp.remove(mdestLoc);

        // Start location and end location
        setStartLocation(mdepLoc);
        setEndLocation(mdestLoc);
        // Steps locations
        setStepLocations(tmp);
        // Itinerary type
        setTypeItinerary(options.getItineraryType());
        // Fuel type
        setFuelType(options.getFuelType());
        // Vehicule type
        setVehicleType(options.getVehicleType());
        // Car category
        setCarCategory(options.getCarCategory());
        // Distance unit
        setDistanceUnit(options.getDistanceUnit());
        // Avoid motorways, tolls ...
        setAvoidMotorways(options.getAvoidMotorways());
        setAvoidTolls(options.getAvoidTolls());
        setAvoidCongestionChargeZones(options.getAvoidCongestionChargeZones());
        setAvoidOffroadConnections(options.getAvoidOffroadConnections());
        // The options getter getAllBorderCrossings supplies the allowBorderCrossings flag.
        setAllowBorderCrossings(options.getAllBorderCrossings());
        // With caravan
        setWithCaravan(options.getCarCaravan());
        setUseTrafficInCost(options.getUseTrafficInCost());
        // Car fuel cost
        setCarFuelCost(options.getCarFuelCost());
        setMotoFuelCost(options.getMotoFuelCost());

        // currency
        setCurrency(options.getCurrency());
        setCapacity(options.getCapacity());
        // The three consumption values are copied only when the options carry a fuel consumption
        // object; otherwise the fields stay null instead of zero.
        if(options.getFuelConsumption() != null)
        {
            // The consumption setters take a primitive double and box it into the Double field.
            setConsumptionCity(options.getFuelConsumption().getCity());
            setConsumptionRoad(options.getFuelConsumption().getRoad());
            setConsumptionHighway(options.getFuelConsumption().getHighway());
        }
        
        // Copied last; it does not depend on the consumption block above.
        setHasUserVehicle(options.getHasUserVehicle());
    }

    public GeocodedLocation getStartLocation()
    {
        return startLocation;
    }

    public void setStartLocation(final GeocodedLocation startLocation)
    {
        this.startLocation = startLocation;
    }

    public GeocodedLocation getEndLocation()
    {
        return endLocation;
    }

    public void setEndLocation(final GeocodedLocation endLocation)
    {
        this.endLocation = endLocation;
    }

    public List<GeocodedLocation> getStepLocations()
    {
        return stepLocations;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show here.
     */
    public void setStepLocations(final List<GeocodedLocation> stepLocations)
    {
        this.stepLocations = stepLocations;
    }

    public ItineraryTypeNG getTypeItinerary()
    {
        return typeItinerary;
    }

    public void setTypeItinerary(final ItineraryTypeNG typeItinerary)
    {
        this.typeItinerary = typeItinerary;
    }

    public FuelTypeNG getFuelType()
    {
        return fuelType;
    }

    public void setFuelType(final FuelTypeNG fuelType)
    {
        this.fuelType = fuelType;
    }

    public VehicleTypeNG getVehicleType()
    {
        return vehicleType;
    }

    public void setVehicleType(final VehicleTypeNG vehicleType)
    {
        this.vehicleType = vehicleType;
    }

    public CarCategoryNG getCarCategory()
    {
        return carCategory;
    }

    public void setCarCategory(final CarCategoryNG carCategory)
    {
        this.carCategory = carCategory;
    }

    public CurrencyNG getCurrency()
    {
        return currency;
    }

    public void setCurrency(final CurrencyNG currency)
    {
        this.currency = currency;
    }

    public DistanceUnitNG getDistanceUnit()
    {
        return distanceUnit;
    }

    public void setDistanceUnit(final DistanceUnitNG distanceUnit)
    {
        this.distanceUnit = distanceUnit;
    }

    public boolean isAvoidMotorways()
    {
        return avoidMotorways;
    }

    public void setAvoidMotorways(final boolean avoidMotorways)
    {
        this.avoidMotorways = avoidMotorways;
    }

    public boolean isAvoidTolls()
    {
        return avoidTolls;
    }

    public void setAvoidTolls(final boolean avoidTolls)
    {
        this.avoidTolls = avoidTolls;
    }

    public boolean isAvoidCongestionChargeZones()
    {
        return avoidCongestionChargeZones;
    }

    public void setAvoidCongestionChargeZones(final boolean avoidCongestionChargeZones)
    {
        this.avoidCongestionChargeZones = avoidCongestionChargeZones;
    }

    public boolean isAvoidOffroadConnections()
    {
        return avoidOffroadConnections;
    }

    public void setAvoidOffroadConnections(final boolean avoidOffroadConnections)
    {
        this.avoidOffroadConnections = avoidOffroadConnections;
    }

    public boolean isAllowBorderCrossings()
    {
        return allowBorderCrossings;
    }

    public void setAllowBorderCrossings(final boolean allowBorderCrossings)
    {
        this.allowBorderCrossings = allowBorderCrossings;
    }

    public boolean isWithCaravan()
    {
        return withCaravan;
    }

    public void setWithCaravan(final boolean withCaravan)
    {
        this.withCaravan = withCaravan;
    }

    public boolean isUseTrafficInCost()
    {
        return useTrafficInCost;
    }

    public void setUseTrafficInCost(final boolean useTrafficInCost)
    {
        this.useTrafficInCost = useTrafficInCost;
    }

    /**
     * Read-only here; the value comes only from JSON or the -1 default.
     */
    public int getIdx()
    {
        return idx;
    }

    public boolean isUseSignature()
    {
        return useSignature;
    }

    public String getCarFuelCost()
    {
        return carFuelCost;
    }

    public void setCarFuelCost(final String carFuelCost)
    {
        this.carFuelCost = carFuelCost;
    }

    public String getMotoFuelCost()
    {
        return motoFuelCost;
    }

    public void setMotoFuelCost(final String motoFuelCost)
    {
        this.motoFuelCost = motoFuelCost;
    }

    public Double getConsumptionCity()
    {
        return consumptionCity;
    }

    /**
     * Takes a primitive, so once set through this method the field holds a number and cannot be
     * reset to null; the same holds for the highway and road setters below.
     */
    public void setConsumptionCity(final double consumptionCity)
    {
        this.consumptionCity = consumptionCity;
    }

    public Double getConsumptionHighway()
    {
        return consumptionHighway;
    }

    public void setConsumptionHighway(final double consumptionHighway)
    {
        this.consumptionHighway = consumptionHighway;
    }

    public Double getConsumptionRoad()
    {
        return consumptionRoad;
    }

    public void setConsumptionRoad(final double consumptionRoad)
    {
        this.consumptionRoad = consumptionRoad;
    }

    public boolean getHasUserVehicle()
    {
        return hasUserVehicle;
    }

    /**
     * The parameter name differs from the field, but both hold the same flag, stored under the key
     * hasUserVehicle.
     */
    public void setHasUserVehicle(final boolean userVehicleSet)
    {
        this.hasUserVehicle = userVehicleSet;
    }

    public CapacityNG getCapacity()
    {
        return capacity;
    }

    public void setCapacity(final CapacityNG capacity)
    {
        this.capacity = capacity;
    }

    /**
     * Lists every field for debugging, and locations and steps print through their own toString.
     */
    @Override
    public String toString()
    {
        // The label userVehicleSet shown for hasUserVehicle matches neither the field nor its JSON
        // key.
        return "ItiElements{" +
                "allowBorderCrossings=" + allowBorderCrossings +
                ", startLocation=" + startLocation +
                ", endLocation=" + endLocation +
                ", stepLocations=" + stepLocations +
                ", typeItinerary=" + typeItinerary +
                ", fuelType=" + fuelType +
                ", vehicleType=" + vehicleType +
                ", carCategory=" + carCategory +
                ", currency=" + currency +
                ", capacity=" + capacity +
                ", distanceUnit=" + distanceUnit +
                ", avoidMotorways=" + avoidMotorways +
                ", avoidTolls=" + avoidTolls +
                ", avoidCongestionChargeZones=" + avoidCongestionChargeZones +
                ", avoidOffroadConnections=" + avoidOffroadConnections +
                ", withCaravan=" + withCaravan +
                ", useTrafficInCost=" + useTrafficInCost +
                ", idx=" + idx +
                ", useSignature=" + useSignature +
                ", carFuelCost='" + carFuelCost + '\'' +
                ", motoFuelCost='" + motoFuelCost + '\'' +
                ", consumptionCity=" + consumptionCity +
                ", consumptionRoad=" + consumptionRoad +
                ", consumptionHighway=" + consumptionHighway +
                ", userVehicleSet=" + hasUserVehicle +
                '}';
    }
}
