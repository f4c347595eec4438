/*
 * Looks up a fuel consumption record from fixed tables, keyed by vehicle type, car category and
 * fuel type. getFuelConsumption picks one private inner subclass per car category and then returns
 * the field that matches the fuel type. Each subclass's init block fills the seven nullable fields
 * that the base class leaves null. A new table object is built on every call, and no state is kept
 * between calls. Electric consumption is the same constant in every category, so for electric cars
 * only the fuel type affects the result.
 */
package com.telsavel.android.viamichelinmobile.model

import com.telsavel.android.viamichelinmobile.state.CarCategoryNG
import com.telsavel.android.viamichelinmobile.state.FuelConsumptionNG
import com.telsavel.android.viamichelinmobile.state.FuelTypeNG
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG

/***
 * Fuel consumption for each type of fuel according to the selected vehicle type and car category
 */
open class FuelMatrix() {

    /**
     * Default electric consumption
     */
    companion object {
        /**
         * Used for all three values of every category's electricConsumption.
         */
        const val DEFAULT_ELECTRIC_CONSUMPTION = 12.78772
    }

    /**
     * All seven fields are null on a plain FuelMatrix and are filled only by the subclasses' init
     * blocks, so reading them on a base instance gives null.
     */
    var petrolConsumption : FuelConsumptionNG? = null
    var dieselConsumption : FuelConsumptionNG? = null
    var gplConsumption : FuelConsumptionNG? = null
    var electricConsumption : FuelConsumptionNG? = null
    var superEthanolConsumption : FuelConsumptionNG? = null
    var cngConsumption : FuelConsumptionNG? = null
    var hydrogenConsumption : FuelConsumptionNG? = null

    /**
     * Returns null for any vehicle type other than MOTORCYCLE or CAR. For a CAR the result is
     * never null, since every category table sets all seven fields.
     */
    fun getFuelConsumption(vehicleType : VehicleTypeNG, carCategory : CarCategoryNG?, fuelType : FuelTypeNG?) : FuelConsumptionNG? {
        if (vehicleType == VehicleTypeNG.MOTORCYCLE) {
            // A motorcycle ignores category and fuel type and always gets the hatchback petrol
            // values, FuelConsumptionNG(6.8, 5.6, 5.6).
            return HatchbackFuelMatrix().petrolConsumption
        } else if (vehicleType == VehicleTypeNG.CAR) {
            // A null or unlisted category falls back to the hatchback table.
            val category = when (carCategory) {
                CarCategoryNG.COMPACT -> { CompactFuelMatrix() }
                CarCategoryNG.FAMILY -> { FamilyFuelMatrix() }
                CarCategoryNG.SEDAN -> { SedanFuelMatrix() }
                CarCategoryNG.LUXURY -> { LuxuryFuelMatrix() }
                else -> { HatchbackFuelMatrix() }
            }

            // GASOIL maps to diesel and E85 to superethanol, and a null or unlisted fuel type
            // takes petrol. For example, SEDAN with GASOIL returns FuelConsumptionNG(8.0, 6.6,
            // 7.9).
            return when (fuelType) {
                FuelTypeNG.GASOIL -> { category.dieselConsumption }
                FuelTypeNG.GPL -> { category.gplConsumption }
                FuelTypeNG.ELECTRIC -> { category.electricConsumption }
                FuelTypeNG.GASOLINE -> { category.petrolConsumption }
                FuelTypeNG.CNG -> { category.cngConsumption }
                FuelTypeNG.E85 -> { category.superEthanolConsumption }
                FuelTypeNG.H2 -> { category.hydrogenConsumption }
                else -> { category.petrolConsumption }
            }
        } else {
            return null
        }
    }

    /**
     * As an inner class it can only be built from a FuelMatrix instance, which getFuelConsumption
     * provides through this. The base constructor runs first and sets every field to null, and
     * init then overwrites them.
     */
    private inner class HatchbackFuelMatrix() : FuelMatrix() {
        init {
            petrolConsumption =
                FuelConsumptionNG(6.8, 5.6, 5.6)
            dieselConsumption =
                FuelConsumptionNG(5.1, 4.2, 4.5)
            gplConsumption =
                FuelConsumptionNG(7.3, 6.1, 6.5)
            electricConsumption = FuelConsumptionNG(
                DEFAULT_ELECTRIC_CONSUMPTION,
                DEFAULT_ELECTRIC_CONSUMPTION,
                DEFAULT_ELECTRIC_CONSUMPTION
            )
            superEthanolConsumption = FuelConsumptionNG(8.5, 7.0, 7.0)
            cngConsumption = FuelConsumptionNG(4.7, 3.9, 4.2)
            hydrogenConsumption = FuelConsumptionNG(0.8, 0.8, 0.9)
        }
    }

    /**
     * The compact, family, sedan and luxury tables follow the hatchback pattern, each setting all
     * seven fields with its own values.
     */
    private inner class CompactFuelMatrix() : FuelMatrix() {
        init {
            petrolConsumption = FuelConsumptionNG(7.9, 6.6, 7.0)
            dieselConsumption = FuelConsumptionNG(6.2, 5.2, 5.5)
            gplConsumption = FuelConsumptionNG(9.0, 7.5, 8.0)
            electricConsumption = FuelConsumptionNG(
                DEFAULT_ELECTRIC_CONSUMPTION,
                DEFAULT_ELECTRIC_CONSUMPTION,
                DEFAULT_ELECTRIC_CONSUMPTION
            )
            superEthanolConsumption = FuelConsumptionNG(9.9, 8.2, 8.9)
            cngConsumption = FuelConsumptionNG(5.7, 4.8, 5.1)
            hydrogenConsumption = FuelConsumptionNG(0.9, 0.9, 1.0)
        }
    }

    private inner class FamilyFuelMatrix() : FuelMatrix() {
        init {
            petrolConsumption = FuelConsumptionNG( 9.0, 7.5, 8.0)
            dieselConsumption = FuelConsumptionNG( 6.8, 5.6, 6.0)
            gplConsumption = FuelConsumptionNG( 10.1, 8.4, 9.0)
            electricConsumption = FuelConsumptionNG(
                DEFAULT_ELECTRIC_CONSUMPTION,
                DEFAULT_ELECTRIC_CONSUMPTION,
                DEFAULT_ELECTRIC_CONSUMPTION
            )
            superEthanolConsumption = FuelConsumptionNG(11.2, 9.4, 10.0)
            cngConsumption = FuelConsumptionNG(6.3, 5.2, 5.5)
            hydrogenConsumption = FuelConsumptionNG(1.1, 1.0, 1.0)
        }
    }

    private inner class SedanFuelMatrix() : FuelMatrix() {
        init {
            petrolConsumption = FuelConsumptionNG(11.3, 9.4, 11.4)
            dieselConsumption = FuelConsumptionNG( 8.0, 6.6, 7.9)
            gplConsumption = FuelConsumptionNG(11.3, 9.4, 11.4)
            electricConsumption = FuelConsumptionNG(
                DEFAULT_ELECTRIC_CONSUMPTION,
                DEFAULT_ELECTRIC_CONSUMPTION,
                DEFAULT_ELECTRIC_CONSUMPTION
            )
            superEthanolConsumption = FuelConsumptionNG(14.1, 11.7, 14.2)
            cngConsumption = FuelConsumptionNG(7.3, 6.1, 7.4)
            hydrogenConsumption = FuelConsumptionNG(1.1, 1.1, 1.2)
        }
    }

    private inner class LuxuryFuelMatrix() : FuelMatrix() {
        init {
            petrolConsumption = FuelConsumptionNG(15.2, 12.7, 15.4)
            dieselConsumption = FuelConsumptionNG(11.3, 9.4, 11.4)
            gplConsumption = FuelConsumptionNG(15.8, 13.1, 13.1)
            electricConsumption = FuelConsumptionNG(
                DEFAULT_ELECTRIC_CONSUMPTION,
                DEFAULT_ELECTRIC_CONSUMPTION,
                DEFAULT_ELECTRIC_CONSUMPTION
            )
            superEthanolConsumption = FuelConsumptionNG(19.0, 15.9, 19.2)
            cngConsumption = FuelConsumptionNG(10.5, 8.7, 10.5)
            hydrogenConsumption = FuelConsumptionNG(1.3, 1.3, 1.4)
        }
    }
}
