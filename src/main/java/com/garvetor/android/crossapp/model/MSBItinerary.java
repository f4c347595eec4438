package com.garvetor.android.crossapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.crossapp.enums.MSBCurrency;
import com.garvetor.android.crossapp.enums.MSBItineraryCarCategory;
import com.garvetor.android.crossapp.enums.MSBItineraryDistanceUnit;
import com.garvetor.android.crossapp.enums.MSBItineraryFuelType;
import com.garvetor.android.crossapp.enums.MSBItineraryType;
import com.garvetor.android.crossapp.enums.MSBItineraryVehicleType;

import java.util.ArrayList;

/**
 * Itinerary request: start and end addresses, optional stages, route preferences and units. It is
 * sent between components as a Parcelable.
 */
public class MSBItinerary implements Parcelable {

    private MSBAddress startAdress;
    private MSBAddress endAdress;
    private ArrayList<MSBAddress> stages;
    private MSBItineraryCarCategory carCategory;
    private MSBItineraryType itineraryType;
    private MSBItineraryVehicleType vehicleType;
    private MSBItineraryFuelType fuelType;
    private MSBItineraryDistanceUnit distanceUnit;
    private MSBCurrency currency;
    private boolean withCaravan;
    private boolean favMotorways;
    private boolean avoidMotorways;
    private boolean avoidBorders;
    private boolean avoidToll;
    private boolean avoidCCZ;
    private boolean avoidORC;

    /**
     * default contructor
     */
    public MSBItinerary() {

    }

    /**
     * clone constructor
     * @param itinerary
     */
    public MSBItinerary(MSBItinerary itinerary) {

        // Shallow copy: the addresses and the stages list are the same objects as in the source,
        // so adding a stage through either itinerary changes both.
        startAdress         = itinerary.getStartAdress();
        stages              = itinerary.getStages();
        endAdress           = itinerary.getEndAdress();
        distanceUnit        = itinerary.getDistanceUnit();
        currency            = itinerary.getCurrency();
        fuelType            = itinerary.getFuelType();
        vehicleType         = itinerary.getVehicleType();
        carCategory         = itinerary.getCarCategory();
        itineraryType       = itinerary.getItineraryType();
        currency            = itinerary.getCurrency();
        withCaravan         = itinerary.isWithCaravan();
        favMotorways        = itinerary.isFavMotorways();
        avoidMotorways      = itinerary.isAvoidMotorways();
        withCaravan         = itinerary.isWithCaravan();
        avoidBorders        = itinerary.isAvoidBorders();
        avoidToll           = itinerary.isAvoidToll();
        avoidCCZ            = itinerary.isAvoidCCZ();
        avoidORC            = itinerary.isAvoidORC();
    }

    /**
     * parcel contructor
     * @param in parcel
     */
    private MSBItinerary(Parcel in) {
        this();
        readFromParcel(in);
    }

    /**
     * Used by Android to rebuild itineraries from a Parcel.
     */
    public static final Creator<MSBItinerary> CREATOR = new Creator<MSBItinerary>() {
        @Override
        public MSBItinerary createFromParcel(Parcel in) {
            return new MSBItinerary(in);
        }

        @Override
        public MSBItinerary[] newArray(int size) {
            return new MSBItinerary[size];
        }
    };

    /**
     * @return start address for itinerary
     */
    public MSBAddress getStartAdress() {
        return startAdress;
    }

    /**
     * @param startAdress to set
     */
    public void setStartAdress(MSBAddress startAdress) {
        this.startAdress = startAdress;
    }

    /**
     * @return stages of the itinerary
     */
    public ArrayList<MSBAddress> getStages() {
        return stages;
    }

    /**
     * @param stages to set
     */
    public void setStages(ArrayList<MSBAddress> stages) {
        this.stages = stages;
    }

    /**
     * @return end avdress for the itineray
     */
    public MSBAddress getEndAdress() {
        return endAdress;
    }

    /**
     * @param endAdress to set
     */
    public void setEndAdress(MSBAddress endAdress) {
        this.endAdress = endAdress;
    }

    /**
     * @return true if itinerary is with caravan
     */
    public boolean isWithCaravan() {
        return withCaravan;
    }

    /**
     * @param withCaravan to set
     */
    public void setWithCaravan(boolean withCaravan) {
        this.withCaravan = withCaravan;
    }

    /**
     * @return true if preference for the itinerary is favorable motorways
     */
    public boolean isFavMotorways() {
        return favMotorways;
    }

    /**
     * @param favMotorways to set
     */
    public void setFavMotorways(boolean favMotorways) {
        this.favMotorways = favMotorways;
    }

    /**
     * @return true if preference for the itinerary is avoid borders
     */
    public boolean isAvoidBorders() {
        return avoidBorders;
    }

    /**
     * @param avoidBorders to set
     */
    public void setAvoidBorders(boolean avoidBorders) {
        this.avoidBorders = avoidBorders;
    }

    /**
     * @return true if preference for the itiinerary is avoid toll motorways
     */
    public boolean isAvoidToll() {
        return avoidToll;
    }

    /**
     * @param avoidToll to set
     */
    public void setAvoidToll(boolean avoidToll) {
        this.avoidToll = avoidToll;
    }

    /**
     * @return true if preference for the itinerary is avoid Ccz
     */
    public boolean isAvoidCCZ() {
        return avoidCCZ;
    }

    /**
     * @param avoidCCZ to set
     */
    public void setAvoidCCZ(boolean avoidCCZ) {
        this.avoidCCZ = avoidCCZ;
    }

    /**
     * @return true if preference for the itinerary is avoid orc
     */
    public boolean isAvoidORC() {
        return avoidORC;
    }

    /**
     * @param avoidORC to set
     */
    public void setAvoidORC(boolean avoidORC) {
        this.avoidORC = avoidORC;
    }

    /**
     * @return distance unit
     */
    public MSBItineraryDistanceUnit getDistanceUnit() {
        return distanceUnit;
    }

    /**
     * @param distanceUnit to set
     */
    public void setDistanceUnit(MSBItineraryDistanceUnit distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    /**
     * @return currency
     */
    public MSBCurrency getCurrency() {
        return currency;
    }

    /**
     * @param currency to set
     */
    public void setCurrency(MSBCurrency currency) {
        this.currency = currency;
    }

    /**
     * @return fuel type for prefeneces
     */
    public MSBItineraryFuelType getFuelType() {
        return fuelType;
    }

    /**
     * @param fuelType to set
     */
    public void setFuelType(MSBItineraryFuelType fuelType) {
        this.fuelType = fuelType;
    }

    /**
     * @return vehicule type for preference
     */
    public MSBItineraryVehicleType getVehicleType() {
        return vehicleType;
    }

    /**
     * @param vehicleType to set
     */
    public void setVehicleType(MSBItineraryVehicleType vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * @return car category for preference
     */
    public MSBItineraryCarCategory getCarCategory() {
        return carCategory;
    }

    /**
     * @param carCategory to set
     */
    public void setCarCategory(MSBItineraryCarCategory carCategory) {
        this.carCategory = carCategory;
    }

    /**
     * @return type of the itinerary
     */
    public MSBItineraryType getItineraryType() {
        return itineraryType;
    }

    /**
     * @param itineraryType to set
     */
    public void setItineraryType(MSBItineraryType itineraryType) {
        this.itineraryType = itineraryType;
    }

    /**
     * @return true if preference for the itinerary is avoid motorways
     */
    public boolean isAvoidMotorways() {
        return avoidMotorways;
    }

    /**
     * @param avoidMotorways to set
     */
    public void setAvoidMotorways(boolean avoidMotorways) {
        this.avoidMotorways = avoidMotorways;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match readFromParcel exactly. That means three address parts, then
        // seven flag bytes, then distance unit, currency, fuel, vehicle, car category and
        // itinerary type.
        dest.writeParcelable(startAdress, flags);
        // writeTypedList writes a null list as a marker, so createTypedArrayList on the reading
        // side gives back null rather than an empty list.
        dest.writeTypedList(stages);
        dest.writeParcelable(endAdress, flags);
        // Booleans go in one byte each, 1 for true and 0 for false. The reader treats any nonzero
        // byte as true.
        dest.writeByte((byte) (withCaravan ? 1 : 0));
        dest.writeByte((byte) (favMotorways ? 1 : 0));
        dest.writeByte((byte) (avoidMotorways ? 1 : 0));
        dest.writeByte((byte) (avoidBorders ? 1 : 0));
        dest.writeByte((byte) (avoidToll ? 1 : 0));
        dest.writeByte((byte) (avoidCCZ ? 1 : 0));
        dest.writeByte((byte) (avoidORC ? 1 : 0));

        // A null distance unit is written as meters, the resetData default.
        dest.writeInt(distanceUnit == null ? MSBItineraryDistanceUnit.MSBItineraryDistanceUnitMeters.getValue() : distanceUnit.getValue());

        // A null currency is written as EUR's value, so after a round trip an unset currency comes
        // back as EUR, not null.
        dest.writeString(currency == null ? MSBCurrency.MSBCurrencyEUR.getValue() : currency.getValue());


        // Enums travel as their getValue() int and are rebuilt with getFromString, so each value
        // must map back to the same constant.
        // A null value is written as the resetData default for that field.
        dest.writeInt(fuelType        == null ? MSBItineraryFuelType.MSBItineraryFuelTypePetrol.getValue() : fuelType.getValue());
        dest.writeInt(vehicleType     == null ? MSBItineraryVehicleType.MSBItineraryVehicleCar.getValue() : vehicleType.getValue());
        dest.writeInt(carCategory     == null ? MSBItineraryCarCategory.MSBItineraryCarCategoryHatchback.getValue() : carCategory.getValue());
        dest.writeInt(itineraryType   == null ? MSBItineraryType.MSBItineraryMichelin.getValue() : itineraryType.getValue());

    }
    /**
     * obtain models from parcel
     * @param in parceble
     */
    protected void readFromParcel(Parcel in) {

        // MSBAddress's class loader is needed so the nested Parcelables can be found when
        // unparcelling.
        startAdress      = in.readParcelable(MSBAddress.class.getClassLoader());
        // Rebuilds the stages through MSBAddress.CREATOR. It must stay paired with writeTypedList
        // in writeToParcel.
        stages           = in.createTypedArrayList(MSBAddress.CREATOR);
        endAdress        = in.readParcelable(MSBAddress.class.getClassLoader());
        withCaravan      = in.readByte() != 0;
        favMotorways     = in.readByte() != 0;
        avoidMotorways   = in.readByte() != 0;
        avoidBorders     = in.readByte() != 0;
        avoidToll        = in.readByte() != 0;
        avoidCCZ         = in.readByte() != 0;
        avoidORC         = in.readByte() != 0;


        distanceUnit     = MSBItineraryDistanceUnit.getFromString(in.readInt());
        // Currency travels as a string and is matched by ISO currency code, unlike the other
        // enums, which travel as ints.
        currency         = MSBCurrency.currencyForISOCurrencyCode(in.readString());
        fuelType         = MSBItineraryFuelType.getFromString(in.readInt());
        vehicleType      = MSBItineraryVehicleType.getFromString(in.readInt());
        carCategory      = MSBItineraryCarCategory.getFromString(in.readInt());
        itineraryType    = MSBItineraryType.getFromString(in.readInt());
    }

    /**
     * Returns the itinerary to its defaults: no addresses or stages, the listed avoid and caravan
     * flags off, and a petrol car, hatchback, Michelin route, meters and EUR.
     */
    public void resetData() {

        setStartAdress(null);
        setEndAdress(null);
        setStages(null);

        setAvoidBorders(false);
        setAvoidCCZ(false);
        setAvoidToll(false);
        setWithCaravan(false);
        setFavMotorways(false);
        setAvoidMotorways(false);

        setCarCategory(MSBItineraryCarCategory.MSBItineraryCarCategoryHatchback);
        setItineraryType(MSBItineraryType.MSBItineraryMichelin);
        setCurrency(MSBCurrency.MSBCurrencyEUR);
        setDistanceUnit(MSBItineraryDistanceUnit.MSBItineraryDistanceUnitMeters);
        setVehicleType(MSBItineraryVehicleType.MSBItineraryVehicleCar);
        setFuelType(MSBItineraryFuelType.MSBItineraryFuelTypePetrol);

    }
}
