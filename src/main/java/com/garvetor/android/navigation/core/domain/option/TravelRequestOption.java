package com.garvetor.android.navigation.core.domain.option;

import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.parceler.Parcel;
import org.parceler.ParcelPropertyConverter;

/**
 * Describes the options for a new route calculation
 *
 * @param <Position> Point-like object containing latitude, longitude and bearing
 *                   information
 */
@Parcel
public class TravelRequestOption<Position extends Location> {
    /**
     * The field starts as an empty list, but setStepLocations can replace it with null, so readers
     * of this field should allow for null.
     */
    @ParcelPropertyConverter(ObjectListParcelConverter.class)
    List<Position> stepLocations = new ArrayList<>();
    ItineraryType typeItinerary   = ItineraryType.RECOMMENDED;
    FuelType fuelType = FuelType.GASOIL;
    String fuelCost = "";
    /**
     * Null until set.
     */
    FuelConsumption fuelConsumption = null;
    VehicleType vehicleType = VehicleType.CAR;
    CarCategory carCategory = CarCategory.COMPACT;
    Currency currency = Currency.EUR;
    DistanceUnit distanceUnit = DistanceUnit.METER;
    boolean withCaravan           = false;
    /**
     * -1 means no guidance has been selected yet. It stays -1 until setGuidanceSelectedIndex is
     * called.
     */
    int guidanceSelectedIndex = -1;
    Position startLocation;
    Position endLocation;
    boolean avoidMotorways;
    boolean avoidTolls;
    boolean avoidCongestionChargeZones;
    boolean avoidOffroadConnections;
    boolean allowBorderCrossings;
    boolean useTrafficInCost;
    String signature;
    boolean useSignature;
    boolean hasUserVehicle;

    /**
     * Empty constructor for {@link Parcel}
     */
    public TravelRequestOption(){}

    /**
     * Copy constructor
     *
     * @param option The {@link TravelRequestOption} to copy
     */
    public TravelRequestOption(TravelRequestOption<Position> option){
        // Start, end and step positions are shared with the source, not duplicated. Changing a
        // Location object changes it in both options.
        this.startLocation = option.startLocation;
        this.endLocation = option.endLocation;
        // Only the list container is duplicated, so adding or removing steps on the copy leaves
        // the source's list alone. The source's list is only duplicated when non-null, because the ArrayList
        // constructor throws on null, so a null list stays null in the copy.
        this.stepLocations = option.stepLocations != null ? new ArrayList<>(option.stepLocations) : null;
        this.typeItinerary = option.typeItinerary;
        this.fuelType = option.fuelType;
        this.fuelCost = option.fuelCost;
        this.fuelConsumption = option.fuelConsumption;
        this.vehicleType = option.vehicleType;
        this.carCategory = option.carCategory;
        this.currency = option.currency;
        this.distanceUnit = option.distanceUnit;
        this.avoidMotorways = option.avoidMotorways;
        this.avoidTolls = option.avoidTolls;
        this.avoidCongestionChargeZones = option.avoidCongestionChargeZones;
        this.avoidOffroadConnections = option.avoidOffroadConnections;
        this.allowBorderCrossings = option.allowBorderCrossings;
        this.withCaravan = option.withCaravan;
        this.useTrafficInCost = option.useTrafficInCost;
        this.guidanceSelectedIndex = option.guidanceSelectedIndex;
        this.signature = option.signature;
        this.useSignature = option.useSignature;
        this.hasUserVehicle = option.hasUserVehicle();
    }

    /**
     * Creation of a {@link TravelRequestOption} from a map of option values
     * @param map the option values keyed by name, or null for the defaults
     */
    public TravelRequestOption(Map<String, String> map) {
        // These assignments repeat the field initializers, so the defaults hold whether or not a
        // map is given.
        typeItinerary = ItineraryType.RECOMMENDED;
        fuelType = FuelType.GASOIL;
        vehicleType = VehicleType.CAR;
        carCategory = CarCategory.COMPACT;
        withCaravan = false;
        distanceUnit = DistanceUnit.METER;
        // With no map, only allowBorderCrossings differs from the field defaults. Every avoid flag
        // and useTrafficInCost stays false.
        if (map == null) {
            allowBorderCrossings = true;
        } else {
            try {
                // A missing key reaches parseInt as null, which throws NumberFormatException and
                // keeps RECOMMENDED. The parsed value is used as an ordinal into
                // ItineraryType.values(). Only NumberFormatException is caught, so the value must
                // be a valid index.
                int intItineraryType = Integer.parseInt(map
                                                                .get("intItineraryType"));
                typeItinerary = ItineraryType.values()[intItineraryType];
            } catch(NumberFormatException e) {
                // A missing or non-numeric itinerary type is only logged. The constructor carries
                // on with the default type.
                Log.i(TravelRequestOption.class.getSimpleName(), e.getMessage());
            }
            // Boolean.parseBoolean is true only for "true" in any letter case. A missing key or
            // any other text gives false.
            avoidMotorways = Boolean.parseBoolean(map.get("isAvoidAutoroute"));
            avoidOffroadConnections = Boolean.parseBoolean(map
                                                                   .get("isAvoidLNR"));
            avoidTolls = Boolean.parseBoolean(map.get("isAvoidPeage"));
            avoidCongestionChargeZones = Boolean
                    .parseBoolean(map.get("isAvoidVignette"));
            // The stored flag is the inverse of the map entry. For example, "isAvoidFrontiers" =
            // "true" gives false, and a missing key gives parseBoolean(null) = false, so crossings
            // are allowed. This matches the null-map case.
            allowBorderCrossings = !Boolean.parseBoolean(map
                                                                 .get("isAvoidFrontiers"));
            useTrafficInCost = Boolean
                    .parseBoolean(map.get("isUsetrafficInCost"));
        }
    }

    /**
     * We calculate the itinerary based on traffic data only if the vehicle is car. For other
     * types of vehicles we ignore the traffic information.
     * @return True if the vehicle is a car and it calculates the route using the traffic
     * information
     */
    public boolean shouldUseTrafficInCost() {
        // Any vehicle type other than CAR returns false even when useTrafficInCost is set.
        // isUseTrafficInCost returns the raw flag instead.
        if (getVehicleType() == VehicleType.CAR) {
            return useTrafficInCost;
        } else {
            return false;
        }
    }

    /**
     * Serializes a {@link TravelRequestOption} into json
     * @param option the {@link TravelRequestOption} to serialize
     * @return the Json string
     */
    public static String serializeToJson(TravelRequestOption option) {
        // A null option yields an empty string, not the JSON literal "null". Gson serializes the
        // fields by reflection, including the Location objects.
        return option != null ? new Gson().toJson(option) : "";
    }


    /**
     * Returns the starting location
     *
     * @return the position object representing the start of the itinerary
     */
    public Position getStartLocation() {
        return startLocation;
    }

    /**
     * Replaces the starting location
     *
     * @param startLocation the position object representing the start of the
     *                    itinerary
     */
    public void setStartLocation(Position startLocation) {
        this.startLocation = startLocation;
    }

    /**
     * The middle steps locations
     *
     * @return the list of the ordered steps locations
     */
    public List<Position> getStepLocations() {
        // This returns the live list, not a copy, so callers that modify it modify this option. It
        // may be null after setStepLocations(null).
        return stepLocations;
    }

    /**
     * Replaces the local list of middle location
     *
     * @param stepLocations list of position objects representing the step of the
     *                      itinerary. Can be null.
     */
    public void setStepLocations(List<Position> stepLocations) {
        // The caller's list is stored by reference, so later changes to that list show up here.
        this.stepLocations = stepLocations;
    }

    /**
     * The itinerary type
     *
     * @return the itinerary type
     */
    public ItineraryType getTypeItinerary() {
        return typeItinerary;
    }

    /**
     * Sets the value of the itinerary type
     *
     * @param typeItinerary the itinerary type
     */
    public void setTypeItinerary(ItineraryType typeItinerary) {
        this.typeItinerary = typeItinerary;
    }

    /**
     * If the itinerary should avoid the motorway or not
     *
     * @return true if the itinerary should avoid motorways
     */
    public boolean isAvoidMotorways() {
        return avoidMotorways;
    }

    /**
     * Sets the motorway tag to avoid
     *
     * @param avoidMotorways true if the itinerary should avoid motorways
     */
    public void setAvoidMotorways(boolean avoidMotorways) {
        this.avoidMotorways = avoidMotorways;
    }

    /**
     * If the itinerary should avoid toll roads
     *
     * @return true if the itinerary should avoid toll roads
     */
    public boolean isAvoidTolls() {
        return avoidTolls;
    }

    /**
     * Give an order to avoid toll roads
     *
     * @param avoidTolls true to avoid toll roads
     */
    public void setAvoidTolls(boolean avoidTolls) {
        this.avoidTolls = avoidTolls;
    }

    /**
     * If the itinerary should avoid congestion charge zones
     *
     * @return true to avoid congestion charge zones
     */
    public boolean isAvoidCongestionChargeZones() {
        return avoidCongestionChargeZones;
    }

    /**
     * Give an order to avoid congestion charge zones
     *
     * @param avoidCongestionChargeZones true to avoid congestion charge roads
     */
    public void setAvoidCongestionChargeZones(boolean avoidCongestionChargeZones) {
        this.avoidCongestionChargeZones = avoidCongestionChargeZones;
    }

    /**
     * If the itinerary should avoid offroad connections
     *
     * @return true to avoid offroad connections
     */
    public boolean isAvoidOffroadConnections() {
        return avoidOffroadConnections;
    }

    /**
     * Give an order to avoid offroad connections
     *
     * @param avoidOffroadConnections true to avoid offroad connections
     */
    public void setAvoidOffroadConnections(boolean avoidOffroadConnections) {
        this.avoidOffroadConnections = avoidOffroadConnections;
    }

    /**
     * If the itinerary should allow border crossings
     *
     * @return true to allow crossing borders
     */
    public boolean isAllowBorderCrossings() {
        return allowBorderCrossings;
    }

    /**
     * Give an order to crossing borders
     *
     * @param allowBorderCrossings true to allow crossing border
     */
    public void setAllowBorderCrossings(boolean allowBorderCrossings) {
        this.allowBorderCrossings = allowBorderCrossings;
    }

    /**
     * The end location of the trip
     *
     * @return the end location
     */
    public Position getEndLocation() {
        return endLocation;
    }

    /**
     * Sets the end location
     *
     * @param endLocation {@link Position} representing end of the itinerary
     */
    public void setEndLocation(Position endLocation) {
        this.endLocation = endLocation;
    }

    /**
     * Extract course from startLocation. Returns 0 if no startLocation.
     * @return the course
     */
    public float getCourse() {
        // A result of 0 can mean either that there is no start location or that the start bearing
        // is 0.
        return startLocation == null ? 0 : startLocation.getBearing();
    }

    /**
     * Sets the index of the selected guidance in the list of routes
     *
     * @param guidanceSelectedIndex the selected index
     */
    public void setGuidanceSelectedIndex(int guidanceSelectedIndex) {
        this.guidanceSelectedIndex = guidanceSelectedIndex;
    }

    /**
     * Returns the selected guidance index
     *
     * @return the guidance selected index, -1 by default
     */
    public int getGuidanceSelectedIndex() {
        return guidanceSelectedIndex;
    }

    /**
     * Return the fuel type
     *
     * @return fuel type
     */
    public FuelType getFuelType() {
        return fuelType;
    }

    /**
     * Set the fuel type
     *
     * @param fuelType
     */
    public void setFuelType(FuelType fuelType) {
        this.fuelType = fuelType;
    }

    /**
     * Return the vehicle type
     *
     * @return vehicle type
     */
    public VehicleType getVehicleType() {
        return vehicleType;
    }

    /**
     * Set the vehicle type
     *
     * @param vehicleType
     */
    public void setVehicleType(VehicleType vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * Return the car category
     *
     * @return car category
     */
    public CarCategory getCarCategory() {
        return carCategory;
    }

    /**
     * Set the car category
     *
     * @param carCategory
     */
    public void setCarCategory(CarCategory carCategory) {
        this.carCategory = carCategory;
    }

    /**
     * If the itinerary should consider caravan
     *
     * @return true to use caravan
     */
    public boolean isWithCaravan() {
        return withCaravan;
    }

    /**
     * If the itinerary should consider traffic information
     *
     * @return true to consider traffic the information
     */
    public boolean isUseTrafficInCost() {
        return useTrafficInCost;
    }

    /**
     * Set if the itinerary should use caravan
     *
     * @param withCaravan the setting value for use caravan
     */
    public void setWithCaravan(boolean withCaravan) {
        this.withCaravan = withCaravan;
    }

    /**
     * Set if the itinerary should use traffic information
     *
     * @param useTrafficInCost the setting value for use traffic information
     */
    public void setUseTrafficInCost(boolean useTrafficInCost) {
        this.useTrafficInCost = useTrafficInCost;
    }

    /**
     * Return the currency
     *
     * @return currency
     */
    public Currency getCurrency() {
        return currency;
    }

    /**
     * Set the currency
     *
     * @param currency
     */
    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    /**
     * Return the distance unit
     *
     * @return distance unit
     */
    public DistanceUnit getDistanceUnit() {
        return distanceUnit;
    }

    /**
     * Set the distance unit
     *
     * @param distanceUnit
     */
    public void setDistanceUnit(DistanceUnit distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    /**
     * Return the signature
     *
     * @return signature
     */
    public String getSignature() {
        return signature;
    }

    /**
     * Set the signature
     *
     * @param signature
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * If the itinerary should consider the signature
     *
     * @param useSignature true to use signature
     */
    public void setUseSignature(boolean useSignature) {
        this.useSignature = useSignature;
    }

    /**
     * Check if we should use the signature in the request
     * @return true if the signature must be used
     */
    public boolean shouldUseSignature() {
        return useSignature;
    }

    /**
     * Get the fuel cost
     * @return fuel cost
     */
    public String getFuelCost() {
        return fuelCost;
    }

    /**
     * Set the fuel cost
     *
     * @param fuelCost
     */
    public void setFuelCost(String fuelCost) {
        this.fuelCost = fuelCost;
    }

    /**
     * Get the car fuel consumption
     * @return fuel consumption
     */
    public FuelConsumption getFuelConsumption() {
        return fuelConsumption;
    }

    /**
     * Set the car fuel consumption
     *
     * @param fuelConsumption {@link FuelConsumption} of the car's itinerary
     */
    public void setFuelConsumption(FuelConsumption fuelConsumption) {
        this.fuelConsumption = fuelConsumption;
    }

    /**
     * True if a user vehicle is set
     * @return true if the user has a vehicle set
     */
    public boolean hasUserVehicle() {
        return hasUserVehicle;
    }

    /**
     * Set if a user vehicle is set
     *
     * @param hasUserVehicle true if the user has a vehicle, false otherwise
     */
    public void setHasUserVehicle(boolean hasUserVehicle) {
        this.hasUserVehicle = hasUserVehicle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact runtime class must match, so an instance of a subclass never equals a plain
        // TravelRequestOption.
        if (o == null || getClass() != o.getClass()) return false;

        TravelRequestOption<?> that = (TravelRequestOption<?>) o;

        if (avoidMotorways != that.avoidMotorways) return false;
        if (avoidTolls != that.avoidTolls) return false;
        if (avoidCongestionChargeZones != that.avoidCongestionChargeZones)
            return false;
        if (avoidOffroadConnections != that.avoidOffroadConnections)
            return false;
        if (allowBorderCrossings != that.allowBorderCrossings) return false;
        if (withCaravan != that.withCaravan) return false;
        if (guidanceSelectedIndex != that.guidanceSelectedIndex)
            return false;
        if (useSignature != that.useSignature) return false;
        if (useTrafficInCost != that.useTrafficInCost) return false;
        if (hasUserVehicle != that.hasUserVehicle) return false;
        // The location and step list comparisons treat two nulls as equal and a null against a
        // non-null as unequal. Step lists must match element by element and in the same order.
        if (startLocation != null ? !startLocation
                .equals(that.startLocation) : that.startLocation != null)
            return false;
        if (endLocation != null ? !endLocation
                .equals(that.endLocation) : that.endLocation != null)
            return false;
        if (stepLocations != null ? !stepLocations
                .equals(that.stepLocations) : that.stepLocations != null)
            return false;
        // The enum fields are compared by reference, which is sufficient because each enum
        // constant is a single instance.
        if (typeItinerary != that.typeItinerary) return false;
        if (fuelType != that.fuelType) return false;
        if (fuelCost != null ? !fuelCost
                .equals(that.fuelCost) : that.fuelCost != null)
            return false;
        if (fuelConsumption != null ? !fuelConsumption
                .equals(that.fuelConsumption) : that.fuelConsumption != null)
            return false;
        if (vehicleType != that.vehicleType) return false;
        if (carCategory != that.carCategory) return false;
        if (currency != that.currency) return false;
        if (distanceUnit != that.distanceUnit) return false;
        return signature != null ? signature
                .equals(that.signature) : that.signature == null;

    }

    @Override
    public int hashCode() {
        // This is the standard 31-multiplier fold, and null fields contribute 0. A field added to
        // equals must also be folded in here, or equal objects may hash differently.
        int result = startLocation != null ? startLocation.hashCode() : 0;
        result = 31 * result + (endLocation != null ? endLocation.hashCode() : 0);
        result = 31 * result + (stepLocations != null ? stepLocations.hashCode() : 0);
        result = 31 * result + (typeItinerary != null ? typeItinerary.hashCode() : 0);
        result = 31 * result + (fuelType != null ? fuelType.hashCode() : 0);
        result = 31 * result + (fuelCost != null ? fuelCost.hashCode() : 0);
        result = 31 * result + (fuelConsumption != null ? fuelConsumption.hashCode() : 0);
        result = 31 * result + (vehicleType != null ? vehicleType.hashCode() : 0);
        result = 31 * result + (carCategory != null ? carCategory.hashCode() : 0);
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        result = 31 * result + (distanceUnit != null ? distanceUnit.hashCode() : 0);
        result = 31 * result + (avoidMotorways ? 1 : 0);
        result = 31 * result + (avoidTolls ? 1 : 0);
        result = 31 * result + (avoidCongestionChargeZones ? 1 : 0);
        result = 31 * result + (avoidOffroadConnections ? 1 : 0);
        result = 31 * result + (allowBorderCrossings ? 1 : 0);
        result = 31 * result + (withCaravan ? 1 : 0);
        // The -1 default is added as is. Negative intermediate values and int overflow are
        // harmless in a hash.
        result = 31 * result + guidanceSelectedIndex;
        result = 31 * result + (signature != null ? signature.hashCode() : 0);
        result = 31 * result + (useSignature ? 1 : 0);
        result = 31 * result + (useTrafficInCost ? 1 : 0);
        result = 31 * result + (hasUserVehicle ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // hasUserVehicle is printed under the label "userVehicleSet".
        return "TravelRequestOption{" +
                "allowBorderCrossings=" + allowBorderCrossings +
                ", startLocation=" + startLocation +
                ", endLocation=" + endLocation +
                ", stepLocations=" + stepLocations +
                ", typeItinerary=" + typeItinerary +
                ", fuelType=" + fuelType +
                ", fuelCost='" + fuelCost + '\'' +
                ", fuelConsumption=" + fuelConsumption +
                ", vehicleType=" + vehicleType +
                ", carCategory=" + carCategory +
                ", currency=" + currency +
                ", distanceUnit=" + distanceUnit +
                ", avoidMotorways=" + avoidMotorways +
                ", avoidTolls=" + avoidTolls +
                ", avoidCongestionChargeZones=" + avoidCongestionChargeZones +
                ", avoidOffroadConnections=" + avoidOffroadConnections +
                ", withCaravan=" + withCaravan +
                ", guidanceSelectedIndex=" + guidanceSelectedIndex +
                ", signature='" + signature + '\'' +
                ", useSignature=" + useSignature +
                ", useTrafficInCost=" + useTrafficInCost +
                ", userVehicleSet=" + hasUserVehicle +
                '}';
    }

    /**
     * Should the guidance calculate the fastest itinerary?
     * @return true if the guidance should calculate the fastest itinerary possible, false otherwise
     */
    public boolean shouldSelectFastestIti() {
        // This returns the same result as shouldUseTrafficInCost, so the fastest itinerary is
        // requested only for a CAR with traffic enabled.
        return shouldUseTrafficInCost();
    }
}
