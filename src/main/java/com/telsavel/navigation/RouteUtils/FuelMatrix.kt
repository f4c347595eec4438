/*
 * Looks up a default fuel consumption for a vehicle from fixed per-category tables. Each call
 * builds a fresh table object for the chosen car category, as an inner subclass tied to the
 * calling instance, whose init block fills all seven fuel fields; it then reads the field matching
 * the fuel type. Motorcycles always get the hatchback petrol figure, and vehicle types other than
 * car or motorcycle get null.
 */
package com.telsavel.navigation.RouteUtils

import com.telsavel.android.viamichelinmobile.state.VMCarCategory
import com.telsavel.android.viamichelinmobile.state.VMFuelConsumption
import com.telsavel.android.viamichelinmobile.state.VMFuelType
import com.telsavel.android.viamichelinmobile.state.VMVehicleType

/**
 * A base instance starts with every field null; only the private subclasses fill them, so callers
 * read values through getFuelConsumption rather than from the base object's fields.
 */
internal open class FuelMatrix {
    var petrolConsumption: VMFuelConsumption? = null
    var dieselConsumption: VMFuelConsumption? = null
    var gplConsumption: VMFuelConsumption? = null
    var electricConsumption: VMFuelConsumption? = null
    var superEthanolConsumption: VMFuelConsumption? = null
    var cngConsumption: VMFuelConsumption? = null
    var hydrogenConsumption: VMFuelConsumption? = null
    /**
     * Example: CAR, SEDAN, GASOIL builds a SedanFuelMatrix and returns its diesel entry,
     * VMFuelConsumption(8.0, 6.6, 7.9); MOTORCYCLE with any category or fuel returns
     * VMFuelConsumption(6.8, 5.6, 5.6).
     */
    fun getFuelConsumption(
        vehicleType: VMVehicleType,
        carCategory: VMCarCategory?,
        fuelType: VMFuelType?,
    ): VMFuelConsumption? {
        // Category and fuel type are ignored for motorcycles.
        return if (vehicleType == VMVehicleType.MOTORCYCLE) {
            HatchbackFuelMatrix().petrolConsumption
        } else if (vehicleType == VMVehicleType.CAR) {
            // A null carCategory also falls through to the hatchback table.
            val fuelMatrix: FuelMatrix = when (carCategory) {
                VMCarCategory.COMPACT -> {
                    CompactFuelMatrix()
                }

                VMCarCategory.FAMILY ->
                    FamilyFuelMatrix()

                VMCarCategory.SEDAN ->
                    SedanFuelMatrix()

                VMCarCategory.LUXURY ->
                    LuxuryFuelMatrix()
                else -> {
                    // HATCHBACK and unknown categories
                    HatchbackFuelMatrix()
                }
            }
            // A null fuelType, or any value not listed, reads the petrol field; every table sets
            // all seven fields, so a car always gets a non-null result.
            when (fuelType) {
                VMFuelType.GASOIL -> {
                    fuelMatrix.dieselConsumption
                }

                VMFuelType.GPL -> {
                    fuelMatrix.gplConsumption
                }

                VMFuelType.ELECTRIC -> {
                    fuelMatrix.electricConsumption
                }

                VMFuelType.GASOLINE -> {
                    fuelMatrix.petrolConsumption
                }

                VMFuelType.CNG -> {
                    fuelMatrix.cngConsumption
                }

                VMFuelType.E85 -> {
                    fuelMatrix.superEthanolConsumption
                }

                VMFuelType.H2 -> {
                    fuelMatrix.hydrogenConsumption
                }

                else ->
                    fuelMatrix.petrolConsumption
            }
        } else {
            // Any other vehicle type has no table, so callers must handle null.
            null
        }
    }

    /**
     * Inner, so each table needs an outer FuelMatrix instance; getFuelConsumption supplies itself
     * as that instance.
     */
    private inner class CompactFuelMatrix : FuelMatrix() {
        init {
            // Each table passes its three figures per fuel to VMFuelConsumption in the same order,
            // so a position means the same thing across categories.
            petrolConsumption = VMFuelConsumption(7.9, 6.6, 7.0)
            dieselConsumption = VMFuelConsumption(6.2, 5.2, 5.5)
            gplConsumption = VMFuelConsumption(9.0, 7.5, 8.0)
            // Electric uses the shared constant for all three figures, identical in every
            // category.
            electricConsumption =
                VMFuelConsumption(DEFAULT_ELECTRIC_CONSUMPTION, DEFAULT_ELECTRIC_CONSUMPTION, DEFAULT_ELECTRIC_CONSUMPTION)
            superEthanolConsumption = VMFuelConsumption(9.9, 8.2, 8.9)
            cngConsumption = VMFuelConsumption(5.7, 4.8, 5.1)
            hydrogenConsumption = VMFuelConsumption(0.9, 0.9, 1.0)
        }
    }

    private inner class FamilyFuelMatrix : FuelMatrix() {
        init {
            petrolConsumption = VMFuelConsumption(9.0, 7.5, 8.0)
            dieselConsumption = VMFuelConsumption(6.8, 5.6, 6.0)
            gplConsumption = VMFuelConsumption(10.1, 8.4, 9.0)
            electricConsumption =
                VMFuelConsumption(DEFAULT_ELECTRIC_CONSUMPTION, DEFAULT_ELECTRIC_CONSUMPTION, DEFAULT_ELECTRIC_CONSUMPTION)
            superEthanolConsumption = VMFuelConsumption(11.2, 9.4, 10.0)
            cngConsumption = VMFuelConsumption(6.3, 5.2, 5.5)
            hydrogenConsumption = VMFuelConsumption(1.1, 1.0, 1.0)
        }
    }

    private inner class SedanFuelMatrix : FuelMatrix() {
        init {
            petrolConsumption = VMFuelConsumption(11.3, 9.4, 11.4)
            dieselConsumption = VMFuelConsumption(8.0, 6.6, 7.9)
            gplConsumption = VMFuelConsumption(11.3, 9.4, 11.4)
            electricConsumption =
                VMFuelConsumption(DEFAULT_ELECTRIC_CONSUMPTION, DEFAULT_ELECTRIC_CONSUMPTION, DEFAULT_ELECTRIC_CONSUMPTION)
            superEthanolConsumption = VMFuelConsumption(14.1, 11.7, 14.2)
            cngConsumption = VMFuelConsumption(7.3, 6.1, 7.4)
            hydrogenConsumption = VMFuelConsumption(1.1, 1.1, 1.2)
        }
    }

    private inner class HatchbackFuelMatrix : FuelMatrix() {
        init {
            petrolConsumption = VMFuelConsumption(6.8, 5.6, 5.6)
            dieselConsumption = VMFuelConsumption(5.1, 4.2, 4.5)
            gplConsumption = VMFuelConsumption(7.3, 6.1, 6.5)
            electricConsumption =
                VMFuelConsumption(DEFAULT_ELECTRIC_CONSUMPTION, DEFAULT_ELECTRIC_CONSUMPTION, DEFAULT_ELECTRIC_CONSUMPTION)
            superEthanolConsumption = VMFuelConsumption(8.5, 7.0, 7.0)
            cngConsumption = VMFuelConsumption(4.7, 3.9, 4.2)
            hydrogenConsumption = VMFuelConsumption(0.8, 0.8, 0.9)
        }
    }

    private inner class LuxuryFuelMatrix : FuelMatrix() {
        init {
            petrolConsumption = VMFuelConsumption(15.2, 12.7, 15.4)
            dieselConsumption = VMFuelConsumption(11.3, 9.4, 11.4)
            gplConsumption = VMFuelConsumption(15.8, 13.1, 13.1)
            electricConsumption =
                VMFuelConsumption(DEFAULT_ELECTRIC_CONSUMPTION, DEFAULT_ELECTRIC_CONSUMPTION, DEFAULT_ELECTRIC_CONSUMPTION)
            superEthanolConsumption = VMFuelConsumption(19.0, 15.9, 19.2)
            cngConsumption = VMFuelConsumption(10.5, 8.7, 10.5)
            hydrogenConsumption = VMFuelConsumption(1.3, 1.3, 1.4)
        }
    }
    companion object {
        /**
         * Single electric figure shared by every category table; changing it changes the electric
         * result for all cars.
         */
        const val DEFAULT_ELECTRIC_CONSUMPTION = 12.78772
    }
}
