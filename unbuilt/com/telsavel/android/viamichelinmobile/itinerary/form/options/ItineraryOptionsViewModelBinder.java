package com.telsavel.android.viamichelinmobile.itinerary.form.options;

import android.widget.Spinner;

import com.garvetor.android.navigation.core.domain.option.VehicleType;
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions;

/**
 * Copies values between ItineraryOptionsView widgets and an ItineraryOptions model in both
 * directions. It holds no state, so one static instance serves every view.
 */
public class ItineraryOptionsViewModelBinder {

    /**
     * Reads every widget, hidden or not. Rows hidden for the current vehicle still pass on their
     * last values.
     */
    public ItineraryOptions extractItineraryOptions(ItineraryOptionsView itineraryOptionsView) {
        ItineraryOptions itineraryOptions = new ItineraryOptions(itineraryOptionsView.getContext());

        initItinenaryOptionWithCheckBox(itineraryOptionsView, itineraryOptions);
        initItineraryOptionWithSpinner(itineraryOptionsView, itineraryOptions);


        // The fuel cost is stored as the raw text of the field, without parsing here.
        itineraryOptions.setFuelCost(itineraryOptionsView.fuelCostEditText.getText().toString());


        return itineraryOptions;
    }

    private void initItinenaryOptionWithCheckBox(ItineraryOptionsView itineraryOptionsView, ItineraryOptions itineraryOptions) {
        itineraryOptions.setAvoidMotorways(itineraryOptionsView.avoidMotorwaysCheckbox.isChecked());
        itineraryOptions.setAvoidTolls(itineraryOptionsView.avoidTollsCheckbox.isChecked());
        itineraryOptions.setAvoidCongestionChargeZones(itineraryOptionsView.avoidCongestionChargeZonesCheckbox.isChecked());
        itineraryOptions.setAvoidBorderCrossings(!itineraryOptionsView.allowBorderCrossingsCheckbox.isChecked());
        itineraryOptions.setAvoidOffroadConnections(itineraryOptionsView.avoidOffroadConnectionsCheckbox.isChecked());
        itineraryOptions.setCarCaravan(itineraryOptionsView.carCaravanCheckbox.isChecked());
        itineraryOptions.setUseTrafficInCost(itineraryOptionsView.useTrafficCheckbox.isChecked());
    }

    private void initItineraryOptionWithSpinner(ItineraryOptionsView itineraryOptionsView, ItineraryOptions itineraryOptions) {

        // With no checked radio the id is -1, and the vehicle type becomes CAR.
        VehicleType vehicleType = itineraryOptionsView.getVehiculeTypeOfRadio(itineraryOptionsView.vehicleTypeRadioGroup.getCheckedRadioButtonId());
        itineraryOptions.setVehicleType(vehicleType);

        itineraryOptions.setItineraryType(
                getOptionValue(itineraryOptionsView.drivingDirectionsSpinner, itineraryOptionsView.itineraryTypeAdapter));
        itineraryOptions.setCarCategory(
                getOptionValue(itineraryOptionsView.typeOfCarSpinner, itineraryOptionsView.typeOfCarAdapter));
        itineraryOptions.setFuelType(
                getOptionValue(itineraryOptionsView.fuelTypeSpinner, itineraryOptionsView.fuelAdapter));
        itineraryOptions.setDistanceUnit(
                getOptionValue(itineraryOptionsView.distanceInSpinner, itineraryOptionsView.distanceAdapter));
        itineraryOptions.setCurrency(
                getOptionValue(itineraryOptionsView.currencySpinner, itineraryOptionsView.currencyAdapter));
    }

    /**
     * Maps the spinner's selected position to an adapter item. This assumes the spinner has a
     * selection and that the position indexes the same adapter set in initSpinner.
     */
    private <OptionEnum> OptionEnum getOptionValue(Spinner spinner, ItineraryOptionItemAdapter<OptionEnum> itineraryOptionItemAdapter) {
        int selectedItemPosition = spinner.getSelectedItemPosition();
        ItineraryOptionMultipleItem<OptionEnum> multipleItem = itineraryOptionItemAdapter.getItem(selectedItemPosition);
        return multipleItem.getOptionEnum();
    }

    /**
     * The radio is checked first. When its id changes, the listener updates row visibility before
     * the values are filled in.
     */
    public void populateViewWithItineraryOptions(ItineraryOptions itineraryOptions, ItineraryOptionsView itineraryOptionsView) {

        itineraryOptionsView.vehicleTypeRadioGroup.check(itineraryOptionsView.getRadioOfVehiculeType(itineraryOptions.getVehicleType()));

        itineraryOptionsView.avoidMotorwaysCheckbox.setChecked(itineraryOptions.isAvoidMotorways());
        itineraryOptionsView.avoidTollsCheckbox.setChecked(itineraryOptions.isAvoidTolls());
        itineraryOptionsView.avoidCongestionChargeZonesCheckbox.setChecked(itineraryOptions.isAvoidCongestionChargeZones());
        itineraryOptionsView.allowBorderCrossingsCheckbox.setChecked(!itineraryOptions.isAvoidBorderCrossings());
        itineraryOptionsView.avoidOffroadConnectionsCheckbox.setChecked(itineraryOptions.isAvoidOffroadConnections());
        itineraryOptionsView.carCaravanCheckbox.setChecked(itineraryOptions.isCarCaravan());
        itineraryOptionsView.useTrafficCheckbox.setChecked(itineraryOptions.isUseTrafficInCost());

        itineraryOptionsView.fuelCostEditText.setText(itineraryOptions.getFuelCost());

        populateSpinner(itineraryOptionsView.drivingDirectionsSpinner, itineraryOptionsView.itineraryTypeAdapter, itineraryOptions.getItineraryType());
        populateSpinner(itineraryOptionsView.typeOfCarSpinner, itineraryOptionsView.typeOfCarAdapter, itineraryOptions.getCarCategory());
        populateSpinner(itineraryOptionsView.fuelTypeSpinner, itineraryOptionsView.fuelAdapter, itineraryOptions.getFuelType());
        populateSpinner(itineraryOptionsView.distanceInSpinner, itineraryOptionsView.distanceAdapter, itineraryOptions.getDistanceUnit());
        populateSpinner(itineraryOptionsView.currencySpinner, itineraryOptionsView.currencyAdapter, itineraryOptions.getCurrency());

    }

    /**
     * The adapter, not the spinner, translates the enum value into a list position.
     */
    private <OptionEnum> void populateSpinner(Spinner spinner, ItineraryOptionItemAdapter<OptionEnum> adapter, OptionEnum selectedValue) {

        int position = adapter.getPositionOfOption(selectedValue);
        spinner.setSelection(position);

    }
}
