/*
 * Shows and edits the route options form. The constructor inflates the options layout into this
 * LinearLayout, binds its widgets, fills the five spinners with option adapters and starts
 * watching the vehicle-type radio group. Each radio change shows the rows listed for that vehicle
 * type and hides the rest; the lists are static tables shared by all instances. Reading and
 * writing a whole ItineraryOptions model is delegated to one shared
 * ItineraryOptionsViewModelBinder, which reaches the package-visible widget and adapter fields
 * directly. The two help buttons open a HelpDialog through the host activity's fragment manager.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form.options;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvetor.android.navigation.core.domain.option.CarCategory;
import com.garvetor.android.navigation.core.domain.option.Currency;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.core.domain.option.FuelType;
import com.garvetor.android.navigation.core.domain.option.ItineraryType;
import com.garvetor.android.navigation.core.domain.option.VehicleType;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.collections.MapReversor;
import com.telsavel.android.viamichelinmobile.itinerary.form.HelpDialog;
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ItineraryOptionsView extends LinearLayout {
    /**
     * Maps each vehicle type to the ids whose visibility it controls. Several ids differ from the
     * bound widget ids, such as R.id.drivingDirections versus R.id.drivingDirectionsSpinner, so
     * visibility is switched on whichever views carry the listed ids.
     */
    private static Map<VehicleType, List<Integer>> optionsOfVehiculeType;
    /**
     * Union of every id in the four lists. It ends up holding the 13 car ids, because the
     * motorcycle, cycle and pedestrian lists use only ids that also appear in the car list.
     */
    private static Set<Integer> allOptionsResId;
    /**
     * Radio button id for each vehicle type. It is read forward when filling the form and reversed
     * when reading the checked button.
     */
    private static Map<VehicleType, Integer> vehicleTypeIntegerMap;
    /**
     * A single binder serves every view, which works because the binder keeps no fields and takes
     * the view as an argument on each call.
     */
    private static ItineraryOptionsViewModelBinder itineraryOptionsViewModelBinder;

    static {
        // Runs once when the class loads, so the tables exist before any constructor runs. Nothing
        // in this class changes them afterwards.
        optionsOfVehiculeType = new HashMap<VehicleType, List<Integer>>();
        allOptionsResId = new HashSet<>();
        itineraryOptionsViewModelBinder = new ItineraryOptionsViewModelBinder();


        Integer[] carOptions = new Integer[]{R.id.drivingDirections, R.id.avoidMotorwaysCheckbox, R.id.avoidTollsCheckbox, R.id.avoidCongestionChargeZonesCheckbox, R.id.avoidOffroadConnectionsCheckbox, R.id.allowBorderCrossingsCheckbox, R.id.carCaravanCheckbox, R.id.useTrafficInCost, R.id.typeOfCar, R.id.fuelType, R.id.fuelCost, R.id.distanceIn, R.id.currency};
        // Motorcycle lacks the caravan, traffic, car type and fuel type ids, so those four are
        // hidden when it is chosen.
        Integer[] motoCycleOptions = new Integer[]{R.id.drivingDirections, R.id.avoidMotorwaysCheckbox, R.id.avoidTollsCheckbox, R.id.avoidCongestionChargeZonesCheckbox, R.id.avoidOffroadConnectionsCheckbox, R.id.allowBorderCrossingsCheckbox, R.id.distanceIn, R.id.fuelCost, R.id.currency};
        // Cycle and pedestrian list only the distance unit id, so choosing either hides the other
        // 12 ids.
        Integer[] cycleOptions = new Integer[]{R.id.distanceIn};
        Integer[] pedestrianOptions = new Integer[]{R.id.distanceIn};
        optionsOfVehiculeType.put(VehicleType.CAR, Arrays.asList(carOptions));
        optionsOfVehiculeType.put(VehicleType.MOTORCYCLE, Arrays.asList(motoCycleOptions));
        optionsOfVehiculeType.put(VehicleType.CYCLE, Arrays.asList(cycleOptions));
        optionsOfVehiculeType.put(VehicleType.PEDESTRIAN, Arrays.asList(pedestrianOptions));
        allOptionsResId.addAll(optionsOfVehiculeType.get(VehicleType.CAR));
        allOptionsResId.addAll(optionsOfVehiculeType.get(VehicleType.MOTORCYCLE));
        allOptionsResId.addAll(optionsOfVehiculeType.get(VehicleType.CYCLE));
        allOptionsResId.addAll(optionsOfVehiculeType.get(VehicleType.PEDESTRIAN));


        vehicleTypeIntegerMap = new HashMap<>();
        vehicleTypeIntegerMap.put(VehicleType.CAR, R.id.radio_car);
        vehicleTypeIntegerMap.put(VehicleType.MOTORCYCLE, R.id.radio_motorcycle);
        vehicleTypeIntegerMap.put(VehicleType.CYCLE, R.id.radio_bicycle);
        vehicleTypeIntegerMap.put(VehicleType.PEDESTRIAN, R.id.radio_foot);
    }

    /**
     * The widget fields are package-visible and non-final because the binder assigns them and
     * ItineraryOptionsViewModelBinder reads them.
     */
    @Bind(R.id.locomotion_types)
    RadioGroup vehicleTypeRadioGroup;
    @Bind(R.id.drivingDirectionsSpinner)
    Spinner drivingDirectionsSpinner;
    @Bind(R.id.avoidMotorwaysCheckbox)
    CheckBox avoidMotorwaysCheckbox;
    @Bind(R.id.avoidTollsCheckbox)
    CheckBox avoidTollsCheckbox;
    @Bind(R.id.avoidCongestionChargeZonesCheckbox)
    CheckBox avoidCongestionChargeZonesCheckbox;
    @Bind(R.id.avoidOffroadConnectionsCheckbox)
    CheckBox avoidOffroadConnectionsCheckbox;
    @Bind(R.id.allowBorderCrossingsCheckbox)
    CheckBox allowBorderCrossingsCheckbox;
    @Bind(R.id.carCaravanCheckbox)
    CheckBox carCaravanCheckbox;
    @Bind(R.id.useTrafficCheckbox)
    CheckBox useTrafficCheckbox;
    @Bind(R.id.typeOfCarSpinner)
    Spinner typeOfCarSpinner;
    @Bind(R.id.fuelTypeSpinner)
    Spinner fuelTypeSpinner;
    @Bind(R.id.fuelCostEditText)
    EditText fuelCostEditText;
    @Bind(R.id.distanceInSpinner)
    Spinner distanceInSpinner;
    @Bind(R.id.currencySpinner)
    Spinner currencySpinner;

    /**
     * Each adapter is kept beside its spinner so the binder can turn a selected position back into
     * an option value, and an option value into a position.
     */
    protected ItineraryOptionItemAdapter<ItineraryType> itineraryTypeAdapter;
    protected ItineraryOptionItemAdapter<CarCategory> typeOfCarAdapter;
    protected ItineraryOptionItemAdapter<FuelType> fuelAdapter;
    protected ItineraryOptionItemAdapter<DistanceUnit> distanceAdapter;
    protected ItineraryOptionItemAdapter<Currency> currencyAdapter;

    public ItineraryOptionsView(Context context) {
        this(context, null);
    }

    public ItineraryOptionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. The layout must be inflated before init, because binding looks
     * the widgets up among the inflated children.
     */
    public ItineraryOptionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views as children of this LinearLayout.
        mInflater.inflate(R.layout.view_itinerary_form_options, this);

        init();
    }

    private void init() {
        ButterKnife.bind(this);

        // Each spinner gets its own adapter over a list from ItineraryOptionMultipleItemFactory.
        // ItineraryOptionsViewModelBinder relies on each stored adapter being the one set on its
        // paired spinner.
        itineraryTypeAdapter = initSpinner(ItineraryOptionMultipleItemFactory.itineraryTypeOptions, drivingDirectionsSpinner);
        typeOfCarAdapter = initSpinner(ItineraryOptionMultipleItemFactory.carCategoryOptions, typeOfCarSpinner);
        fuelAdapter = initSpinner(ItineraryOptionMultipleItemFactory.fuelTypeOptions, fuelTypeSpinner);
        distanceAdapter = initSpinner(ItineraryOptionMultipleItemFactory.distanceUnitOptions, distanceInSpinner);
        currencyAdapter = initSpinner(ItineraryOptionMultipleItemFactory.currencyOptions, currencySpinner);


        // Row visibility follows the radio group only through this listener, so it updates
        // whenever the checked button changes, including when initWithItineraryOptions checks a
        // button.
        vehicleTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioId) {
                ItineraryOptionsView.this.onChangeVehiculeType(getVehiculeTypeOfRadio(radioId));
            }
        });
    }

    /**
     * Generic over the option enum so one helper serves all five spinners. It returns the adapter
     * so init can keep it in the matching field.
     */
    private <TypeEnum> ItineraryOptionItemAdapter<TypeEnum> initSpinner(List<ItineraryOptionMultipleItem<TypeEnum>> optionsList, Spinner spinner) {
        ItineraryOptionItemAdapter<TypeEnum> adapter = new ItineraryOptionItemAdapter<>(getContext(), optionsList);
        spinner.setAdapter(adapter);
        return adapter;
    }

    protected VehicleType getVehiculeTypeOfRadio(int radioId) {
        // The reversal relies on each vehicle type having its own radio id. For example,
        // R.id.radio_bicycle gives CYCLE, while -1, which RadioGroup reports when nothing is
        // checked, has no entry and falls back to CAR.
        VehicleType vehicleType = MapReversor.reverseMap(vehicleTypeIntegerMap).get(radioId);
        if (vehicleType == null)
            vehicleType = VehicleType.CAR;
        return vehicleType;
    }

    protected int getRadioOfVehiculeType(VehicleType vehicleType) {
        // A type missing from the map, or null, falls back to the car button, matching the CAR
        // default in getVehiculeTypeOfRadio.
        Integer radioId = vehicleTypeIntegerMap.get(vehicleType);
        if (radioId != null) {
            return radioId;
        } else {
            return R.id.radio_car;
        }
    }

    private void onChangeVehiculeType(VehicleType vehicleType) {
        // vehicleType always comes from getVehiculeTypeOfRadio, which returns only one of the four
        // keys, so this lookup is never null.
        List<Integer> optionsToShow = optionsOfVehiculeType.get(vehicleType);
        List<Integer> optionsToHide = new ArrayList<>(allOptionsResId);
        // optionsToHide is a fresh copy, so removeAll leaves the shared set untouched. For
        // example, MOTORCYCLE keeps 9 ids and hides the caravan, traffic, car type and fuel type
        // ids.
        optionsToHide.removeAll(optionsToShow);

        for (Integer optionsResId : optionsToShow) {
            // findViewById searches this view's children, so every listed id must exist in the
            // inflated layout, or setVisibility is called on null.
            findViewById(optionsResId).setVisibility(VISIBLE);
        }
        for (Integer optionsResId : optionsToHide) {
            // GONE rather than INVISIBLE, so hidden rows take no space in the form.
            findViewById(optionsResId).setVisibility(GONE);
        }
    }


    public ItineraryOptions retrieveItineraryOptions() {
        // Builds a new model from the current widget state on each call; the view caches nothing.
        return itineraryOptionsViewModelBinder.extractItineraryOptions(this);
    }

    public void initWithItineraryOptions(ItineraryOptions initialOptions) {
        // The binder checks a radio button here, and a change of checked id fires the listener, so
        // row visibility follows the loaded vehicle type.
        itineraryOptionsViewModelBinder.populateViewWithItineraryOptions(initialOptions, this);
    }

    @OnClick(R.id.helpButton)
    protected void displayHelpDialog() {
        Bundle args = new Bundle();
        // The integer stored under key "type" selects the help shown: 0 here, and 1 for the
        // traffic help.
        args.putInt("type", 0);
        HelpDialog fragment = new HelpDialog();
        fragment.setArguments(args);
        // The view's context must be a FragmentActivity, or this cast throws ClassCastException.
        // Both help dialogs use the same HelpDialog.TAG.
        fragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), HelpDialog.TAG);
    }

    @OnClick(R.id.helpButtonTraffic)
    protected void displayTrafficHelpDialog() {
        Bundle args = new Bundle();
        args.putInt("type", 1);
        HelpDialog fragment = new HelpDialog();
        fragment.setArguments(args);
        fragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), HelpDialog.TAG);
    }

}
