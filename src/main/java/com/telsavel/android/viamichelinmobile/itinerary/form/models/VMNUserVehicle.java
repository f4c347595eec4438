/*
 * Holds a vehicle's brand, model, year, extended model, energy type and three consumption figures,
 * and carries them across Android Parcels. No setters are shown, so the values are fixed by the
 * two constructors. writeToParcel and the Parcel constructor must handle the fields in the same
 * order. equals and hashCode both cover all eight fields, so equal vehicles produce equal hashes.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class VMNUserVehicle implements Parcelable {

    /**
     * Both constructors overwrite these defaults, so the fields can still end up null. equals,
     * hashCode and toString all accept null.
     */
    private String brand = "";
    private String model = "";
    private String modelExtended = "";
    private String energyType = "";
    private long year;
    /**
     * Boxed so that a missing figure can be null. writeValue and readValue preserve that null
     * across a Parcel.
     */
    private Double consoCity;
    private Double consoRoad;
    private Double consoHighway;

    /**
     * The read order must match writeToParcel exactly: brand, model, year, modelExtended,
     * energyType, then city, road and highway. Any mismatch would misalign every later field.
     */
    protected VMNUserVehicle(Parcel in) {
        this.brand = in.readString();
        this.model = in.readString();
        this.year = in.readLong();

        this.modelExtended = in.readString();
        this.energyType = in.readString();
        this.consoCity = (Double) in.readValue(Double.class.getClassLoader());
        this.consoRoad = (Double) in.readValue(Double.class.getClassLoader());
        this.consoHighway = (Double) in.readValue(Double.class.getClassLoader());
    }

    public VMNUserVehicle(final String brand,
                          final String model,
                          final long year,
                          final String modelExtended,
                          final String energyType,
                          final Double consoCity,
                          final Double consoRoad,
                          final Double consoHighway) {
        this.brand = brand;
        this.model = model;
        this.year = year;

        this.modelExtended = modelExtended;
        this.energyType = energyType;
        this.consoCity = consoCity;
        this.consoRoad = consoRoad;
        this.consoHighway = consoHighway;
    }

    public String getBrand() {
        return this.brand;
    }

    public String getModel() {
        return this.model;
    }

    public String getModelExtended() {
        return this.modelExtended;
    }

    public String getEnergyType() {
        return this.energyType;
    }

    public Double getConsoCity() {
        return this.consoCity;
    }

    public Double getConsoRoad() {
        return this.consoRoad;
    }

    public Double getConsoHighway() {
        return this.consoHighway;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.brand);
        dest.writeString(this.model);
        dest.writeLong(this.year);

        dest.writeString(this.modelExtended);
        dest.writeString(this.energyType);
        dest.writeValue(this.consoCity);
        dest.writeValue(this.consoRoad);
        dest.writeValue(this.consoHighway);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Exact class comparison means an instance of a subclass is never equal to an instance of
        // this class.
        if (o == null || getClass() != o.getClass()) return false;
        VMNUserVehicle vehicle = (VMNUserVehicle) o;
        // Objects.equals on Double uses Double.equals, so two NaN values compare equal, while 0.0
        // and -0.0 do not.
        return this.year == vehicle.year && Objects.equals(this.brand, vehicle.brand) && Objects.equals(this.model, vehicle.model) && Objects.equals(this.modelExtended, vehicle.modelExtended) && Objects.equals(this.energyType, vehicle.energyType) && Objects.equals(this.consoCity, vehicle.consoCity) && Objects.equals(this.consoRoad, vehicle.consoRoad) && Objects.equals(this.consoHighway, vehicle.consoHighway);
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + ((brand != null) ? brand.hashCode() : 0);
        result = 31 * result + ((model != null) ? model.hashCode() : 0);
        // Folds the long into an int. For a year such as 2020 the upper 32 bits are zero, so this
        // term adds exactly 2020.
        result = 31 * result + (int) (year ^ (year >>> 32));
        result = 31 * result + ((modelExtended != null) ? modelExtended.hashCode() : 0);
        result = 31 * result + ((energyType != null) ? energyType.hashCode() : 0);
        result = 31 * result + ((consoCity != null) ? consoCity.hashCode() : 0);
        result = 31 * result + ((consoRoad != null) ? consoRoad.hashCode() : 0);
        result = 31 * result + ((consoHighway != null) ? consoHighway.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        // Each field is placed on its own line, with leading and trailing newlines around the
        // whole block.
        return "\nVMNUserVehicle{" +
                "\nbrand='" + brand + '\'' +
                "\nmodel='" + model + '\'' +
                "\nyear=" + year +
                "\nmodelExtended='" + modelExtended + '\'' +
                "\nenergy_type='" + energyType + '\'' +
                "\nconsoCity=" + consoCity +
                "\nconsoRoad=" + consoRoad +
                "\nconsoHighway=" + consoHighway +
                "\n}\n";
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays of them from a
     * Parcel.
     */
    public static final Parcelable.Creator<VMNUserVehicle> CREATOR = new Parcelable.Creator<VMNUserVehicle>() {
        @Override
        public VMNUserVehicle createFromParcel(Parcel source) {
            return new VMNUserVehicle(source);
        }

        @Override
        public VMNUserVehicle[] newArray(int size) {
            return new VMNUserVehicle[size];
        }
    };

}
