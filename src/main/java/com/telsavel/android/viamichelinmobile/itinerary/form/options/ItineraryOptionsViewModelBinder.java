/*
 * Copies route options between an ItineraryOptionsView and an ItineraryOptions model in both
 * directions. extractItineraryOptions reads the check boxes, the checked vehicle radio button, the
 * five spinner selections and the fuel cost text into a new model, converting each navigation enum
 * with a toNG call. populateViewWithItineraryOptions does the reverse through the model's
 * toNavigation conversions. Spinner positions are translated through the adapter paired with each
 * spinner, so both methods need a view whose init has already run.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form.options;

import android.widget.Spinner;

import com.garvetor.android.navigation.core.domain.option.VehicleType;
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.state.CarCategoryNGKtKt;
import com.telsavel.android.viamichelinmobile.state.CurrencyNGKtKt;
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNGKt;
import com.telsavel.android.viamichelinmobile.state.FuelTypeNGKtKt;
import com.telsavel.android.viamichelinmobile.state.ItineraryTypeNGKt;
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNGKt;

public class ItineraryOptionsViewModelBinder {

    public ItineraryOptions extractItineraryOptions(ItineraryOptionsView itineraryOptionsView) {
        // A new model is built on each call, so later edits to the form never change an object
        // returned earlier.
        ItineraryOptions itineraryOptions = new ItineraryOptions(itineraryOptionsView.getContext());

        initItinenaryOptionWithCheckBox(itineraryOptionsView, itineraryOptions);
        initItineraryOptionWithSpinner(itineraryOptionsView, itineraryOptions);


        // The fuel cost is stored as raw text, an empty field included; nothing is parsed here.
        itineraryOptions.setFuelCost(itineraryOptionsView.fuelCostEditText.getText().toString());


        return itineraryOptions;
    }

    private void initItinenaryOptionWithCheckBox(ItineraryOptionsView itineraryOptionsView, ItineraryOptions itineraryOptions) {
        itineraryOptions.setAvoidMotorways(itineraryOptionsView.avoidMotorwaysCheckbox.isChecked());
        itineraryOptions.setAvoidTolls(itineraryOptionsView.avoidTollsCheckbox.isChecked());
        itineraryOptions.setAvoidCongestionChargeZones(itineraryOptionsView.avoidCongestionChargeZonesCheckbox.isChecked());
        // The allow-border-crossings box feeds setAllBorderCrossings, and populate reads it back
        // from getAllBorderCrossings, so both directions use the same property.
        itineraryOptions.setAllBorderCrossings(itineraryOptionsView.allowBorderCrossingsCheckbox.isChecked());
        itineraryOptions.setAvoidOffroadConnections(itineraryOptionsView.avoidOffroadConnectionsCheckbox.isChecked());
        itineraryOptions.setCarCaravan(itineraryOptionsView.carCaravanCheckbox.isChecked());
        itineraryOptions.setUseTrafficInCost(itineraryOptionsView.useTrafficCheckbox.isChecked());
    }

    private void initItineraryOptionWithSpinner(ItineraryOptionsView itineraryOptionsView, ItineraryOptions itineraryOptions) {

        // With no button checked the group reports -1, which getVehiculeTypeOfRadio turns into
        // CAR.
        VehicleType vehicleType = itineraryOptionsView.getVehiculeTypeOfRadio(itineraryOptionsView.vehicleTypeRadioGroup.getCheckedRadioButtonId());
        itineraryOptions.setVehicleType(VehicleTypeNGKt.toNG(vehicleType));

        itineraryOptions.setItineraryType(ItineraryTypeNGKt.toNG(
                getOptionValue(itineraryOptionsView.drivingDirectionsSpinner, itineraryOptionsView.itineraryTypeAdapter)));
        itineraryOptions.setCarCategory(CarCategoryNGKtKt.toNG(
                getOptionValue(itineraryOptionsView.typeOfCarSpinner, itineraryOptionsView.typeOfCarAdapter)));
        itineraryOptions.setFuelType(FuelTypeNGKtKt.toNG(
                getOptionValue(itineraryOptionsView.fuelTypeSpinner, itineraryOptionsView.fuelAdapter)));
        itineraryOptions.setDistanceUnit(DistanceUnitNGKt.toNG(
                getOptionValue(itineraryOptionsView.distanceInSpinner, itineraryOptionsView.distanceAdapter)));
        itineraryOptions.setCurrency(CurrencyNGKtKt.toNG(
                getOptionValue(itineraryOptionsView.currencySpinner, itineraryOptionsView.currencyAdapter)));
    }

    /**
     * The selected position indexes the adapter that init stored beside this spinner. For example,
     * if position 2 is selected on the fuel spinner, the result is the enum held by fuelAdapter's
     * third item.
     */
    private <OptionEnum> OptionEnum getOptionValue(Spinner spinner, ItineraryOptionItemAdapter<OptionEnum> itineraryOptionItemAdapter) {
        int selectedItemPosition = spinner.getSelectedItemPosition();
        ItineraryOptionMultipleItem<OptionEnum> multipleItem = itineraryOptionItemAdapter.getItem(selectedItemPosition);
        return multipleItem.getOptionEnum();
    }

    public void populateViewWithItineraryOptions(ItineraryOptions itineraryOptions, ItineraryOptionsView itineraryOptionsView) {

        // The model's type is converted back with toNavigationVehicleType to match the radio map's
        // keys. Checking the button goes through the view's change listener, which shows and hides
        // rows for that type.
        itineraryOptionsView.vehicleTypeRadioGroup.check(itineraryOptionsView.getRadioOfVehiculeType(itineraryOptions.getVehicleType().toNavigationVehicleType()));

        itineraryOptionsView.avoidMotorwaysCheckbox.setChecked(itineraryOptions.getAvoidMotorways());
        itineraryOptionsView.avoidTollsCheckbox.setChecked(itineraryOptions.getAvoidTolls());
        itineraryOptionsView.avoidCongestionChargeZonesCheckbox.setChecked(itineraryOptions.getAvoidCongestionChargeZones());
        itineraryOptionsView.allowBorderCrossingsCheckbox.setChecked(itineraryOptions.getAllBorderCrossings());
        itineraryOptionsView.avoidOffroadConnectionsCheckbox.setChecked(itineraryOptions.getAvoidOffroadConnections());
        itineraryOptionsView.carCaravanCheckbox.setChecked(itineraryOptions.getCarCaravan());
        itineraryOptionsView.useTrafficCheckbox.setChecked(itineraryOptions.getUseTrafficInCost());

        // The stored string is set as is, mirroring extract, which saves the raw text.
        itineraryOptionsView.fuelCostEditText.setText(itineraryOptions.getFuelCost());

        // Each spinner is set through the adapter paired with it, the inverse of getOptionValue.
        populateSpinner(itineraryOptionsView.drivingDirectionsSpinner, itineraryOptionsView.itineraryTypeAdapter, itineraryOptions.getItineraryType().toNavigationItineraryType());
        populateSpinner(itineraryOptionsView.typeOfCarSpinner, itineraryOptionsView.typeOfCarAdapter, itineraryOptions.getCarCategory().toNavigationCarCategory());
        populateSpinner(itineraryOptionsView.fuelTypeSpinner, itineraryOptionsView.fuelAdapter, itineraryOptions.getFuelType().toNavigationFuelType());
        populateSpinner(itineraryOptionsView.distanceInSpinner, itineraryOptionsView.distanceAdapter, itineraryOptions.getDistanceUnit().toNavigationDistanceUnit());
        populateSpinner(itineraryOptionsView.currencySpinner, itineraryOptionsView.currencyAdapter, itineraryOptions.getCurrency().toNavigationCurrency());

    }

    private <OptionEnum> void populateSpinner(Spinner spinner, ItineraryOptionItemAdapter<OptionEnum> adapter, OptionEnum selectedValue) {

        // The position comes from the adapter's own lookup, so the spinner lands on the entry that
        // adapter holds for this value.
        int position = adapter.getPositionOfOption(selectedValue);
        spinner.setSelection(position);

    }
}
