/*
 * Converts between the itinerary options form and ItineraryOptions in both directions.
 * extractItineraryOptions reads the switches, the vehicle radio group, the adapter-backed spinners
 * and the fuel cost fields into a new ItineraryOptions. It takes fuel consumption from the user
 * vehicle when one is set, or from FuelMatrix otherwise. populateViewWithItineraryOptions writes
 * options back, remembers the user vehicle and optionally fills in fuel costs with defaults. It
 * then decides which controls are visible and enabled from the vehicle type, fuel type and user
 * vehicle. The userVehicle field links the two directions, and the companion's static tables list
 * which view ids belong to each vehicle type.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search

import com.telsavel.android.viamichelinmobile.state.FuelTypeNG
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvetor.android.userinfos.vehicle.models.EnergyType
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.common.StringUtils
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions
import com.telsavel.android.viamichelinmobile.itinerary.form.models.VMNUserVehicle
import com.telsavel.android.viamichelinmobile.model.FuelMatrix
import com.telsavel.android.viamichelinmobile.state.FuelConsumptionNG
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.options.ItineraryOptionItemAdapterNG
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.options.ItineraryOptionMultipleItemNG

/**
 * Compares the string with each FuelTypeNG vmName, ignoring case, and returns the first match. Any
 * string that matches no vmName yields GASOLINE, so this never fails.
 */
fun String.toFuelType(): FuelTypeNG {
    FuelTypeNG.values().forEach {
        if (it.vmName.equals(this, ignoreCase = true)) {
            return it
        }
    }

    return FuelTypeNG.GASOLINE
}

/**
 * Stateful: userVehicle is set by populateViewWithItineraryOptions and read by
 * extractItineraryOptions and the visibility logic, so one instance carries that vehicle between
 * calls.
 */
open class ItinerarySearchOptionsViewModelBinder {

    /**
     * Null means no user vehicle. When set, extraction uses its consumption figures and the car
     * fuel type spinner is locked to its energy type.
     */
    var userVehicle: VMNUserVehicle? = null

    fun extractItineraryOptions(itinerarySearchOptionsView: ItinerarySearchOptionsView): ItineraryOptions {
        val settings = ItineraryOptions(itinerarySearchOptionsView.context)
        initItineraryOptionWithCheckBox(itinerarySearchOptionsView, settings)
        // Must run before the FuelMatrix lookup below, which reads the vehicleType, carCategory
        // and fuelType set here.
        initItineraryOptionWithSpinner(itinerarySearchOptionsView, settings)
        // Fuel costs are copied as raw text, with no parsing or checking here; populateFuelCost is
        // where invalid values are replaced by defaults.
        settings.carFuelCost = itinerarySearchOptionsView.findViewById<EditText>(R.id.fuelCostCarEditText).text.toString()
        settings.motoFuelCost = itinerarySearchOptionsView.findViewById<EditText>(R.id.fuelCostMotoEditText).text.toString()

        settings.hasUserVehicle = itinerarySearchOptionsView.hasVehicle()
        if (userVehicle != null) {
            // consoCity, consoRoad and consoHighway must all be non-null whenever a user vehicle
            // is set, or the !! assertions throw.
            settings.fuelConsumption = FuelConsumptionNG(userVehicle!!.consoCity!!, userVehicle!!.consoRoad!!, userVehicle!!.consoHighway!!)
            settings.vmnUserVehicle = userVehicle
        } else {
            // Without a user vehicle, consumption is looked up in FuelMatrix for the vehicle type,
            // car category and fuel type chosen in the form.
            settings.fuelConsumption = FuelMatrix().getFuelConsumption(settings.vehicleType, settings.carCategory, settings.fuelType)
        }

        return settings
    }

    /**
     * Copies each switch's checked state into its option; allowBorderCrossingsCheckbox feeds the
     * allBorderCrossings field.
     */
    private fun initItineraryOptionWithCheckBox(itineraryOptionsView: ItinerarySearchOptionsView, itineraryOptions: ItineraryOptions) {
        itineraryOptions.avoidMotorways = itineraryOptionsView.findViewById<SwitchCompat>(R.id.avoidMotorwaysCheckbox).isChecked
        itineraryOptions.avoidTolls = itineraryOptionsView.findViewById<SwitchCompat>(R.id.avoidTollsCheckbox).isChecked
        itineraryOptions.avoidCongestionChargeZones = itineraryOptionsView.findViewById<SwitchCompat>(R.id.avoidCongestionChargeZonesCheckbox).isChecked
        itineraryOptions.allBorderCrossings = itineraryOptionsView.findViewById<SwitchCompat>(R.id.allowBorderCrossingsCheckbox).isChecked
        itineraryOptions.avoidOffroadConnections = itineraryOptionsView.findViewById<SwitchCompat>(R.id.avoidOffroadConnectionsCheckbox).isChecked
        itineraryOptions.carCaravan = itineraryOptionsView.findViewById<SwitchCompat>(R.id.carCaravanCheckbox).isChecked
        itineraryOptions.useTrafficInCost = itineraryOptionsView.findViewById<SwitchCompat>(R.id.useTrafficCheckbox).isChecked
    }

    private fun initItineraryOptionWithSpinner(itineraryOptionsView: ItinerarySearchOptionsView, itineraryOptions: ItineraryOptions) {
        // The vehicle type comes from the checked radio button id, which the view maps back to a
        // VehicleTypeNG.
        val vehicleTypeNG = itineraryOptionsView.getVehicleTypeOfRadio(itineraryOptionsView.findViewById<RadioGroup>(R.id.locomotion_types).checkedRadioButtonId)
        itineraryOptions.vehicleType = vehicleTypeNG

        itineraryOptions.itineraryType =
            getOptionValue(itineraryOptionsView.findViewById(R.id.drivingDirectionsSpinner), itineraryOptionsView.itineraryTypeAdapter)
        itineraryOptions.carCategory = getOptionValue(itineraryOptionsView.findViewById(R.id.typeOfCarSpinner), itineraryOptionsView.typeOfCarAdapter)
        itineraryOptions.fuelType = getOptionValue(itineraryOptionsView.findViewById(R.id.fuelTypeCarSpinner), itineraryOptionsView.fuelAdapter)

        itineraryOptions.distanceUnit = getOptionValue(itineraryOptionsView.findViewById(R.id.distanceInSpinner), itineraryOptionsView.distanceAdapter)

        itineraryOptions.currency = getOptionValue(itineraryOptionsView.findViewById(R.id.currencySpinner), itineraryOptionsView.currencyAdapter)
        itineraryOptions.capacity = getOptionValue(itineraryOptionsView.findViewById(R.id.capacityUnitSpinner), itineraryOptionsView.capacityAdapter)
    }

    /**
     * Reads the spinner's selected position and asks the adapter for the item there. The adapter
     * must return an item for that position, because the !! throws on null.
     */
    private fun <OptionEnum> getOptionValue(spinner: Spinner, itineraryOptionItemAdapter: ItineraryOptionItemAdapterNG<OptionEnum>): OptionEnum {
        val itineraryOptionMultipleItemNG: ItineraryOptionMultipleItemNG<OptionEnum> = itineraryOptionItemAdapter.getItem(spinner.selectedItemPosition)!!
        return itineraryOptionMultipleItemNG.optionEnum
    }

    fun populateViewWithItineraryOptions(
        itineraryOptions: ItineraryOptions,
        itineraryOptionsView: ItinerarySearchOptionsView,
        updateVehicleTypeAndFuelCost: Boolean,
    ) {

        // When false, the radio group keeps its current selection and the fuel cost fields keep
        // their text; every other control is still overwritten.
        if (updateVehicleTypeAndFuelCost) {
            val vehicleTypeRodioId = itineraryOptionsView.getRadioOfVehicleType(itineraryOptions.vehicleType)
            itineraryOptionsView.findViewById<RadioGroup>(R.id.locomotion_types).check(vehicleTypeRodioId)
        }

        itineraryOptionsView.findViewById<SwitchCompat>(R.id.avoidMotorwaysCheckbox).isChecked = itineraryOptions.avoidMotorways
        itineraryOptionsView.findViewById<SwitchCompat>(R.id.avoidTollsCheckbox).isChecked = itineraryOptions.avoidTolls
        itineraryOptionsView.findViewById<SwitchCompat>(R.id.avoidCongestionChargeZonesCheckbox).isChecked = itineraryOptions.avoidCongestionChargeZones
        itineraryOptionsView.findViewById<SwitchCompat>(R.id.allowBorderCrossingsCheckbox).isChecked = itineraryOptions.allBorderCrossings
        itineraryOptionsView.findViewById<SwitchCompat>(R.id.avoidOffroadConnectionsCheckbox).isChecked = itineraryOptions.avoidOffroadConnections
        itineraryOptionsView.findViewById<SwitchCompat>(R.id.carCaravanCheckbox).isChecked = itineraryOptions.carCaravan
        itineraryOptionsView.findViewById<SwitchCompat>(R.id.useTrafficCheckbox).isChecked = itineraryOptions.useTrafficInCost

        selectValueInSpinner(itineraryOptionsView.findViewById(R.id.drivingDirectionsSpinner), itineraryOptionsView.itineraryTypeAdapter, itineraryOptions.itineraryType)
        selectValueInSpinner(itineraryOptionsView.findViewById(R.id.typeOfCarSpinner), itineraryOptionsView.typeOfCarAdapter, itineraryOptions.carCategory)
        selectValueInSpinner(itineraryOptionsView.findViewById(R.id.fuelTypeCarSpinner), itineraryOptionsView.fuelAdapter, itineraryOptions.fuelType)
        selectValueInSpinner(itineraryOptionsView.findViewById(R.id.distanceInSpinner), itineraryOptionsView.distanceAdapter, itineraryOptions.distanceUnit)
        selectValueInSpinner(itineraryOptionsView.findViewById(R.id.currencySpinner), itineraryOptionsView.currencyAdapter, itineraryOptions.currency)
        selectValueInSpinner(itineraryOptionsView.findViewById(R.id.capacityUnitSpinner), itineraryOptionsView.capacityAdapter, itineraryOptions.capacity)

        // Assigned before the fuel cost and visibility steps below, all of which read this field.
        userVehicle = itineraryOptions.vmnUserVehicle

        if (updateVehicleTypeAndFuelCost) {
            populateFuelCost(itineraryOptions, itineraryOptionsView)
        }

        // Read back from the radio group, not from itineraryOptions. With
        // updateVehicleTypeAndFuelCost false, this is the type already checked, which may differ
        // from itineraryOptions.vehicleType.
        val vehicleTypeNG = itineraryOptionsView.getVehicleTypeOfRadio(itineraryOptionsView.findViewById<RadioGroup>(R.id.locomotion_types).checkedRadioButtonId)

        // These fuel-type flags set an initial visibility for the cost fields. onChangeVehicleType
        // runs at the end and sets visibility for every id in allOptionsResId, so its result is
        // what stays on screen for these ids.
        val isElectric = itineraryOptions.fuelType == FuelTypeNG.ELECTRIC
        val isCng = itineraryOptions.fuelType == FuelTypeNG.CNG
        val isH2 = itineraryOptions.fuelType == FuelTypeNG.H2

        itineraryOptionsView.findViewById<TextView>(R.id.title_unit_text_car).visibility = if (isElectric) View.GONE else View.VISIBLE
        itineraryOptionsView.findViewById<EditText>(R.id.fuelCostMotoEditText).visibility = if (isElectric) View.GONE else View.VISIBLE
        itineraryOptionsView.findViewById<EditText>(R.id.fuelCostCarEditText).visibility = if (isElectric) View.GONE else View.VISIBLE
        itineraryOptionsView.findViewById<Spinner>(R.id.capacityUnitSpinner).visibility = if (isElectric || isCng || isH2) View.GONE else View.VISIBLE

        // Only for CAR. With a user vehicle, the vehicle description replaces the car type
        // controls, and the fuel type spinner is set to the vehicle's energy type and disabled so
        // the user cannot change it.
        if (vehicleTypeNG === VehicleTypeNG.CAR) {
            if (userVehicle == null) {
                updateViewDependsOfHasVehicle(itineraryOptionsView, false)
            } else {
                updateViewDependsOfHasVehicle(itineraryOptionsView, true)
                // Overrides the fuelType selected in the spinner step above. energyType goes
                // through toFuelType, so an unknown value selects GASOLINE.
                selectValueInSpinner(itineraryOptionsView.findViewById(R.id.fuelTypeCarSpinner), itineraryOptionsView.fuelAdapter, userVehicle!!.energyType.toFuelType())
                changeSpinnerState(false, itineraryOptionsView.findViewById(R.id.fuelTypeCarSpinner))
                updateVehicleDescription(itineraryOptionsView, userVehicle)

                itineraryOptionsView.findViewById<TextView>(R.id.title_unit_text_car).visibility = if (isElectricUserVehicle(userVehicle)) View.GONE else View.VISIBLE
                itineraryOptionsView.findViewById<EditText>(R.id.fuelCostCarEditText).visibility = if (isElectricUserVehicle(userVehicle)) View.GONE else View.VISIBLE
                itineraryOptionsView.findViewById<Spinner>(R.id.capacityUnitSpinner).visibility = if (isElectricUserVehicle(userVehicle)) View.GONE else View.VISIBLE

            }
        }

        // Runs last and applies the final visibility. For MOTORCYCLE, for example, it shows the
        // motorcycle list, hides car-only ids such as typeOfCarSpinner and fuelCostCarEditText,
        // and disables fuelTypeMotoSpinner.
        onChangeVehicleType(vehicleTypeNG, itineraryOptions.fuelType, itineraryOptionsView)
    }

    /**
     * With a vehicle, hides typeOfCarTitle, typeOfCarSpinner and addVehicleView and shows
     * myVehicleView. Without one, it does the exact opposite.
     */
    private fun updateViewDependsOfHasVehicle(itineraryOptionsView: ItinerarySearchOptionsView, hasVehicle: Boolean) {
        itineraryOptionsView.findViewById<TextView>(R.id.typeOfCarTitle).visibility = if (hasVehicle) View.GONE else View.VISIBLE
        itineraryOptionsView.findViewById<Spinner>(R.id.typeOfCarSpinner).visibility = if (hasVehicle) View.GONE else View.VISIBLE

        itineraryOptionsView.findViewById<ConstraintLayout>(R.id.addVehicleView).visibility = if (hasVehicle) View.GONE else View.VISIBLE
        itineraryOptionsView.findViewById<ConstraintLayout>(R.id.myVehicleView).visibility = if (hasVehicle) View.VISIBLE else View.GONE
    }

    /**
     * A disabled spinner is also dimmed to 40% opacity; enabling it restores full opacity.
     */
    private fun changeSpinnerState(enabled: Boolean, spinner: Spinner) {
        if (enabled) {
            spinner.isEnabled = true
            spinner.alpha = 1f
        } else {
            spinner.isEnabled = false
            spinner.alpha = 0.4f
        }
    }

    /**
     * Shows the brand (passed to StringUtils.capitalize with '-' and ' ' as arguments), the model
     * and modelExtended, separated by spaces. Does nothing for a null vehicle.
     */
    private fun updateVehicleDescription(itineraryOptionsView: ItinerarySearchOptionsView, userVehicle: VMNUserVehicle?) {
        if (userVehicle != null) {
            val brandName = userVehicle.brand
            itineraryOptionsView.findViewById<TextView>(R.id.myVehicleText).text =
                StringUtils.capitalize(brandName, '-', ' ').toString() + " " + userVehicle.model + " " + userVehicle.modelExtended
        }
    }

    /**
     * True only for a non-null vehicle whose energyType is mapped to Electric by
     * EnergyType.fromValue.
     */
    private fun isElectricUserVehicle(userVehicle: VMNUserVehicle?): Boolean {
        return (userVehicle != null && EnergyType.fromValue(userVehicle.energyType) == EnergyType.Electric)
    }

    /**
     * For both the car and the motorcycle, the stored cost is kept unless the referential judges
     * it invalid, in which case a default price is used. The car default is for the selected fuel
     * type and the motorcycle default is always for GASOLINE, both in the chosen currency and
     * capacity. The unit labels follow the same car/motorcycle split.
     */
    private fun populateFuelCost(itineraryOptions: ItineraryOptions, itineraryOptionsView: ItinerarySearchOptionsView) {
        val fuelDataReferential = itineraryOptionsView.getFuelDataReferential()

        var fuelCostCar: String? = itineraryOptions.carFuelCost
        var fuelCostMoto: String? = itineraryOptions.motoFuelCost

        if (fuelDataReferential.isNotValidFuelCost(fuelCostCar)) {
            fuelCostCar = fuelDataReferential.getDefaultFuelPrice(itineraryOptions.fuelType, itineraryOptions.currency, itineraryOptions.capacity)
        }

        if (fuelDataReferential.isNotValidFuelCost(fuelCostMoto)) {
            fuelCostMoto = fuelDataReferential.getDefaultFuelPrice(FuelTypeNG.GASOLINE, itineraryOptions.currency, itineraryOptions.capacity)
        }

        itineraryOptionsView.findViewById<EditText>(R.id.fuelCostCarEditText).setText(fuelCostCar)
        itineraryOptionsView.findViewById<EditText>(R.id.fuelCostMotoEditText).setText(fuelCostMoto)

        itineraryOptionsView
            .findViewById<TextView>(R.id.title_unit_text_car).text = itineraryOptionsView.getFuelDataReferential().getFuelCostUnit(
            itineraryOptionsView.context,
            itineraryOptions.currency,
            itineraryOptions.capacity,
            itineraryOptions.fuelType
        )
        itineraryOptionsView
            .findViewById<TextView>(R.id.title_unit_text_moto).text = itineraryOptionsView.getFuelDataReferential().getFuelCostUnit(
            itineraryOptionsView.context,
            itineraryOptions.currency,
            itineraryOptions.capacity,
            FuelTypeNG.GASOLINE
        )
    }

    private fun <OptionEnum> selectValueInSpinner(
        spinner: Spinner,
        adapter: ItineraryOptionItemAdapterNG<OptionEnum>,
        selectedValue: OptionEnum
    ) {
        // Looks up the option's position in the adapter and selects that position in the spinner.
        val position = adapter.getPositionOfOption(selectedValue)
        spinner.setSelection(position)
    }

    /**
     * Shows the ids chosen by retrieveOptionsToShow and hides every other id in allOptionsResId.
     * For CYCLE, for example, only distanceInTitle and distanceInSpinner stay in the show list, so
     * every other id, including the whole cost block, goes GONE.
     */
    private fun onChangeVehicleType(vehicleType: VehicleTypeNG, fuelType: FuelTypeNG, itinerarySearchOptionsView: ItinerarySearchOptionsView) {
        val optionsToShow = retrieveOptionsToShow(vehicleType, fuelType)
        val optionsToHide: MutableList<Int> = ArrayList(allOptionsResId)
        optionsToHide.removeAll(optionsToShow)
        for (optionId in optionsToShow) {
            // The vehicle views are shown or hidden by updateViewDependsOfHasVehicle
            if (optionId != R.id.addVehicleView && optionId != R.id.myVehicleView) {
                // Looked up nullably, so a shown id that is absent from the layout is skipped.
                itinerarySearchOptionsView.findViewById<View?>(optionId)?.visibility = View.VISIBLE
            }
        }
        // Hidden ids are looked up without a null check, so each one must exist in the layout.
        for (optionId in optionsToHide) {
            itinerarySearchOptionsView.findViewById<View>(optionId).visibility = View.GONE
        }
        // The motorcycle fuel type spinner is always disabled; the car one is enabled only when no
        // user vehicle is set.
        if (vehicleType == VehicleTypeNG.MOTORCYCLE) {
            itinerarySearchOptionsView.findViewById<TextView>(R.id.carAndCostOptionTitle).setText(R.string.form_vehicle_cost_title)
            changeSpinnerState(false, itinerarySearchOptionsView.findViewById(R.id.fuelTypeMotoSpinner))
        } else if (vehicleType == VehicleTypeNG.CAR) {
            itinerarySearchOptionsView.findViewById<TextView>(R.id.carAndCostOptionTitle).setText(R.string.form_vehicle_cost_title)
            changeSpinnerState(userVehicle == null, itinerarySearchOptionsView.findViewById(R.id.fuelTypeCarSpinner))
            if (userVehicle == null) {
                updateViewDependsOfHasVehicle(itinerarySearchOptionsView, false)
            } else {
                updateViewDependsOfHasVehicle(itinerarySearchOptionsView, true)
                updateVehicleDescription(itinerarySearchOptionsView, userVehicle)
                val fuelCost = itinerarySearchOptionsView.findViewById<EditText>(R.id.fuelCostCarEditText).text.toString()
                TextUtils.isEmpty(fuelCost)
            }
        }
    }

    private fun retrieveOptionsToShow(vehicleType: VehicleTypeNG, fuelType: FuelTypeNG): List<Int> {
        // Copied into a new mutable list so the removals below do not change the shared table in
        // the companion.
        val optionsToShow = optionsOfVehicleType.getValue(vehicleType).toMutableList()

        // For example, CAR with ELECTRIC fuel drops both cost fields, both unit labels and the
        // capacity spinner, while CAR with CNG drops only the capacity spinner.
        if (shouldHideFuelCostView(vehicleType, fuelType)) {
            optionsToShow.remove(R.id.fuelCostCarEditText)
            optionsToShow.remove(R.id.fuelCostMotoEditText)
            optionsToShow.remove(R.id.title_unit_text_car)
            optionsToShow.remove(R.id.title_unit_text_moto)
            optionsToShow.remove(R.id.capacityUnitSpinner)
        }

        if (fuelType == FuelTypeNG.CNG) {
            optionsToShow.remove(R.id.capacityUnitSpinner)
        }

        return optionsToShow
    }

    /**
     * Applies only to CAR. An electric user vehicle hides the cost views even when fuelType is
     * neither ELECTRIC nor H2, whereas MOTORCYCLE keeps them for any fuel type.
     */
    private fun shouldHideFuelCostView(vehicleType: VehicleTypeNG, fuelType: FuelTypeNG): Boolean {
        return (fuelType == FuelTypeNG.ELECTRIC || fuelType == FuelTypeNG.H2 || isElectricUserVehicle(userVehicle)) && vehicleType == VehicleTypeNG.CAR
    }

    /**
     * Static lookup tables, built once when the class loads and shared by every binder instance.
     */
    companion object {

        /**
         * For each vehicle type, the view ids shown for it; CYCLE and PEDESTRIAN get only the
         * distance unit controls. getValue throws for a type with no entry.
         */
        private val optionsOfVehicleType: HashMap<VehicleTypeNG, List<Int>> = HashMap()
        /**
         * Union of all the lists above. Being a set, it holds ids shared by several types once;
         * any id here that is not shown for the current type gets hidden.
         */
        private val allOptionsResId: HashSet<Int> = HashSet()

        protected var vehicleTypeIntegerMap: MutableMap<VehicleTypeNG, Int>

        init {
            optionsOfVehicleType[VehicleTypeNG.CAR] = arrayOf(
                R.id.drivingDirectionsTitle,
                R.id.drivingDirectionsSpinner,
                R.id.avoidMotorwaysCheckbox,
                R.id.allowBorderCrossingsCheckbox,
                R.id.ll_avoidCongestionChargeZonesCheckbox,
                R.id.avoidCongestionChargeZonesCheckbox,
                R.id.avoidOffroadConnectionsCheckbox,
                R.id.carCaravanCheckbox,
                R.id.useTrafficInCost,
                R.id.typeOfCarTitle,
                R.id.typeOfCarSpinner,
                R.id.fuelTypeTitle,
                R.id.fuelTypeCarSpinner,
                R.id.fuelCostCarEditText,
                R.id.title_unit_text_car,
                R.id.distanceInTitle,
                R.id.distanceInSpinner,
                R.id.unitTitle,
                R.id.currencySpinner,
                R.id.capacityUnitSpinner,
                R.id.carAndCostOptionTitle,
                R.id.addVehicleView,
                R.id.myVehicleView,
                R.id.useTrafficCheckbox,
                R.id.costOptionLayout
            ).asList()

            optionsOfVehicleType[VehicleTypeNG.MOTORCYCLE] = arrayOf(
                R.id.drivingDirectionsTitle,
                R.id.drivingDirectionsSpinner,
                R.id.avoidMotorwaysCheckbox,
                R.id.allowBorderCrossingsCheckbox,
                R.id.ll_avoidCongestionChargeZonesCheckbox,
                R.id.avoidCongestionChargeZonesCheckbox,
                R.id.avoidOffroadConnectionsCheckbox,
                R.id.distanceInTitle,
                R.id.distanceInSpinner,
                R.id.unitTitle,
                R.id.currencySpinner,
                R.id.capacityUnitSpinner,
                R.id.fuelCostMotoEditText,
                R.id.title_unit_text_moto,
                R.id.carAndCostOptionTitle,
                R.id.fuelTypeTitle,
                R.id.fuelTypeMotoSpinner,
                R.id.useTrafficCheckbox,
                R.id.costOptionLayout
            ).asList()

            optionsOfVehicleType[VehicleTypeNG.CYCLE] = arrayOf(R.id.distanceInTitle, R.id.distanceInSpinner).asList()
            optionsOfVehicleType[VehicleTypeNG.PEDESTRIAN] = arrayOf(R.id.distanceInTitle, R.id.distanceInSpinner).asList()

            allOptionsResId.addAll(optionsOfVehicleType.getValue(VehicleTypeNG.CAR))
            allOptionsResId.addAll(optionsOfVehicleType.getValue(VehicleTypeNG.MOTORCYCLE))
            allOptionsResId.addAll(optionsOfVehicleType.getValue(VehicleTypeNG.CYCLE))
            allOptionsResId.addAll(optionsOfVehicleType.getValue(VehicleTypeNG.PEDESTRIAN))

            // Maps each of the four vehicle types to its radio button id.
            vehicleTypeIntegerMap = HashMap()
            vehicleTypeIntegerMap[VehicleTypeNG.CAR] = R.id.radio_car
            vehicleTypeIntegerMap[VehicleTypeNG.MOTORCYCLE] = R.id.radio_motorcycle
            vehicleTypeIntegerMap[VehicleTypeNG.CYCLE] = R.id.radio_bicycle
            vehicleTypeIntegerMap[VehicleTypeNG.PEDESTRIAN] = R.id.radio_foot
        }
    }
}
