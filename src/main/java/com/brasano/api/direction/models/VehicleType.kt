/*
 * Lists the vehicle classes the directions JSON can name; Gson matches the exact SerializedName
 * text, spaces and capitals included, and vehicleType keeps the same text for code that needs the
 * raw value.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

enum class VehicleType(val vehicleType: String) {
    /**
     * A motorcycle
     */
    @SerializedName("Motorcycles")
    MOTORCYCLES("Motorcycles"),

    /**
     * A side-car
     */
    @SerializedName("Side-Cars")
    SIDE_CARS("Side-Cars"),

    /**
     * A trike
     */
    @SerializedName("Trikes")
    TRIKES("Trikes"),

    /**
     * A light vehicle
     */
    @SerializedName("Light vehicles")
    LIGHT_VEHICLES("Light vehicles"),

    /**
     * An intermediate vehicle
     */
    @SerializedName("Intermediate vehicles")
    INTERMEDIATE_VEHICLES("Intermediate vehicles");
}
