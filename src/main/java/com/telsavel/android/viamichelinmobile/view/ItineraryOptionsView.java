/*
 * Displays itinerary preferences as a locomotion radio group, clickable option rows with
 * checkboxes and five spinners, and writes every user change straight into a held ItineraryOptions
 * object. The constructor inflates the layout, looks up each widget and attaches listeners, and
 * initView then fills the spinners from string-array resources. Spinner positions become stored
 * values in three ways: a parallel int-array resource, a label-to-value mapping in
 * ItineraryOptions, or the label itself. setItineraryOptions replaces the held object and pushes
 * its values back into the widgets, reset restores defaults, and getItineraryOptions returns the
 * same object the listeners keep mutating.
 */
package com.telsavel.android.viamichelinmobile.view;

import android.content.Context;
import android.content.res.Resources;
import androidx.fragment.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.business.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.dialogs.HelpDialog;

import java.util.Arrays;

/**
 * An UI component that displays the itinerary options forming a {@link ItineraryOptions} object.
 * 
 */
public class ItineraryOptionsView extends LinearLayout {

	/** The tag used for logging. */
	private static final String TAG = ItineraryOptionsView.class.getSimpleName();

	// fields

	private final LinearLayout _drivingDirections;
	/**
	 * Clickable rows that wrap each option; updateListOfOptions hides or shows them by locomotion
	 * type, and the six checkbox rows toggle their checkbox on click.
	 */
	private final View _favoursMotorways,
			_avoidTolls,
			_avoidCongestionChargeZones,
			_avoidOffroadConnections,
			_allowBorderCrossings,
			_carCaravan,
			_typeOfCar,
			_fuelType,
			_distanceIn,
			_currency;
	/**
	 * Each spinner's position is translated into a stored value by its own listener and mapped
	 * back from a value in setItineraryOptions.
	 */
	private final Spinner _drivingDirectionsSpinner, _typeOfCarSpinner, _fuelTypeSpinner, _distanceInSpinner, _currencySpinner;
	private final ImageView _helpButton;
	private final CheckBox _favoursMotorwaysCheckbox,
			_avoidTollsCheckbox,
			_avoidCongestionChargeZonesCheckbox,
			_avoidOffroadConnectionsCheckbox,
			_allowBorderCrossingsCheckbox,
			_carCaravanCheckbox;

	/**
	 * Field initializers run after the superclass constructor, so getContext() already returns the
	 * constructor's context here; setItineraryOptions later replaces this instance.
	 */
	private ItineraryOptions _itineraryOptions = new ItineraryOptions(getContext());
	/**
	 * Kept as a field so setCheckedLocomotionType and reset can change the checked button after
	 * construction.
	 */
	private RadioGroup locomotionTypeRadioGroup;

	/**
	 * Creates a new {@code ItineraryOptionsView} in the specified {@code context} and using the
	 * {@code attrs}.
	 * 
	 * @param context
	 *            The application context.
	 * @param attrs
	 *            The set of attributes.
	 */
	public ItineraryOptionsView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		final String inflaterString = Context.LAYOUT_INFLATER_SERVICE;
		final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(inflaterString);
		// Inflating with this as the root attaches the layout's children directly to this
		// LinearLayout, so findViewById below searches them.
		layoutInflater.inflate(R.layout.itinerary_options_view, this);

		locomotionTypeRadioGroup = (RadioGroup) findViewById(R.id.locomotion_types);
		locomotionTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// While the view is not attached to a focused window, as during construction, a
				// checked change leaves visibility and the vehicle type untouched.
				if (hasWindowFocus()) {
					changeLocomotionMode(checkedId);
				}
			}
		});
		// Runs inside the constructor before the view is attached, so the focus guard above blocks
		// changeLocomotionMode; only the radio button state changes.
		locomotionTypeRadioGroup.check(R.id.radio_car);
		_drivingDirections = (LinearLayout) findViewById(R.id.drivingDirections);
		_favoursMotorways = findViewById(R.id.favoursMotorways);
		_avoidTolls = findViewById(R.id.avoidTolls);
		_avoidCongestionChargeZones = findViewById(R.id.avoidCongestionChargeZones);
		_avoidOffroadConnections = findViewById(R.id.avoidOffroadConnections);
		_allowBorderCrossings = findViewById(R.id.allowBorderCrossings);
		_carCaravan = findViewById(R.id.carCaravan);
		_typeOfCar = findViewById(R.id.typeOfCar);
		_fuelType = findViewById(R.id.fuelType);
		_distanceIn = findViewById(R.id.distanceIn);
		_currency = findViewById(R.id.currency);

		_drivingDirectionsSpinner = (Spinner) findViewById(R.id.drivingDirectionsSpinner);
		_drivingDirectionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) {
				parent.getItemAtPosition(pos).toString();
				// The ids array runs parallel to the labels in
				// itinerary_options_driving_directions, so position pos selects the matching id;
				// both arrays need the same length and order.
				int[] ids = getContext().getResources().getIntArray(R.array.itinerary_options_driving_directions_ids);
				int itineraryTypeId = ids[pos];
				_itineraryOptions.setItineraryType(itineraryTypeId);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
				// Nothing to do.
			}
		});

		_helpButton = (ImageView) findViewById(R.id.helpButton);
		_helpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is shown through the activity's fragment manager, so the view's
				// context must be a FragmentActivity or the cast throws ClassCastException.
				displayHelpDialog();
			}
		});

		_favoursMotorwaysCheckbox = (CheckBox) findViewById(R.id.favoursMotorwaysCheckbox);
		// The listener sits on the whole row, not the checkbox: a row click flips the checkbox and
		// stores the flipped value, for example unchecked becomes true in both.
		_favoursMotorways.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean newCheckedState = !_favoursMotorwaysCheckbox.isChecked();
				_itineraryOptions.setFavoursMotorways(newCheckedState);
				_favoursMotorwaysCheckbox.setChecked(newCheckedState);
			}
		});

		_avoidTollsCheckbox = (CheckBox) findViewById(R.id.avoidTollsCheckbox);
		_avoidTolls.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean newCheckedState = !_avoidTollsCheckbox.isChecked();
				_avoidTollsCheckbox.setChecked(newCheckedState);
				_itineraryOptions.setAvoidTolls(newCheckedState);
			}
		});

		_avoidCongestionChargeZonesCheckbox = (CheckBox) findViewById(R.id.avoidCongestionChargeZonesCheckbox);
		_avoidCongestionChargeZones.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean newCheckedState = !_avoidCongestionChargeZonesCheckbox.isChecked();
				_avoidCongestionChargeZonesCheckbox.setChecked(newCheckedState);
				_itineraryOptions.setAvoidCongestionChargeZones(newCheckedState);
			}
		});

		_avoidOffroadConnectionsCheckbox = (CheckBox) findViewById(R.id.avoidOffroadConnectionsCheckbox);
		_avoidOffroadConnections.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean newCheckedState = !_avoidOffroadConnectionsCheckbox.isChecked();
				_avoidOffroadConnectionsCheckbox.setChecked(newCheckedState);
				_itineraryOptions.setAvoidOffroadConnections(newCheckedState);
			}
		});

		_allowBorderCrossingsCheckbox = (CheckBox) findViewById(R.id.allowBorderCrossingsCheckbox);
		_allowBorderCrossings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean newCheckedState = !_allowBorderCrossingsCheckbox.isChecked();
				_allowBorderCrossingsCheckbox.setChecked(newCheckedState);
				// The checkbox means allow while the options store avoid, so the stored value is
				// inverted: checking the box stores avoidBorderCrossings as false.
				_itineraryOptions.setAvoidBorderCrossings(!newCheckedState);
			}
		});

		_carCaravanCheckbox = (CheckBox) findViewById(R.id.carCaravanCheckbox);
		_carCaravan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean newCheckedState = !_carCaravanCheckbox.isChecked();
				_carCaravanCheckbox.setChecked(newCheckedState);
				_itineraryOptions.setCarCaravan(newCheckedState);
			}
		});

		_typeOfCarSpinner = (Spinner) findViewById(R.id.typeOfCarSpinner);
		_typeOfCarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) {
				int[] itineraryOptionsTypeOfCarIds = getContext().getResources().getIntArray(R.array.itinerary_options_type_of_car_ids);
				// Same parallel-array lookup as the driving directions spinner, using the
				// type-of-car id array.
				int categoryOfCarValue = itineraryOptionsTypeOfCarIds[pos];
				_itineraryOptions.setCategoryOfCar(categoryOfCarValue);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
				// Nothing to do.
			}
		});

		_fuelTypeSpinner = (Spinner) findViewById(R.id.fuelTypeSpinner);
		_fuelTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) {
				String selectedValue = parent.getItemAtPosition(pos).toString();
				// The displayed label is converted to an int by ItineraryOptions, and
				// getFuelTypeStringValue maps back the other way in setItineraryOptions.
				int businessFuelTypeValue = ItineraryOptions.mapFuelTypeStringToBusinessValue(getContext(), selectedValue);
				_itineraryOptions.setFuelType(businessFuelTypeValue);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
				// Nothing to do.
			}
		});

		_distanceInSpinner = (Spinner) findViewById(R.id.distanceInSpinner);
		_distanceInSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) {
				String[] distanceUnitStrings = getContext().getResources().getStringArray(R.array.itinerary_options_distance_in);
				// The label is read from the same array the adapter is built from, so it equals
				// the selected item, then ItineraryOptions turns it into the stored unit string.
				String selectedValue = distanceUnitStrings[pos];
				String distanceUnit = ItineraryOptions.mapDistanceUnitStringToBusinessValue(getContext(), selectedValue);
				_itineraryOptions.setDistanceUnit(distanceUnit);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
				// Nothing to do.
			}
		});

		_currencySpinner = (Spinner) findViewById(R.id.currencySpinner);
		_currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) {
				String[] currencyStrings = getContext().getResources().getStringArray(R.array.itinerary_options_currency);
				// The currency label itself is stored, which is why setItineraryOptions can find
				// its position by plain string equality.
				String currency = currencyStrings[pos];
				_itineraryOptions.setCurrency(currency);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
				// Nothing to do.
			}
		});

		// Adapters are attached only after all listeners exist, so any selection the spinners
		// report once they have data reaches _itineraryOptions.
		initView();
	}

	/**
	 * Initializes the view content.
	 */
	private void initView() {

		ArrayAdapter<CharSequence> drivingDirections = ArrayAdapter.createFromResource(
				getContext(),
				R.array.itinerary_options_driving_directions,
				android.R.layout.simple_spinner_item);
		// Every spinner shows its closed item with the platform simple_spinner_item layout and its
		// drop-down rows with the app's checked_textview layout.
		drivingDirections.setDropDownViewResource(R.layout.checked_textview);
		_drivingDirectionsSpinner.setAdapter(drivingDirections);

		ArrayAdapter<CharSequence> typeOfCars = ArrayAdapter.createFromResource(
				getContext(),
				R.array.itinerary_options_type_of_car,
				android.R.layout.simple_spinner_item);
		typeOfCars.setDropDownViewResource(R.layout.checked_textview);
		_typeOfCarSpinner.setAdapter(typeOfCars);

		ArrayAdapter<CharSequence> fuelTypes = ArrayAdapter.createFromResource(
				getContext(),
				R.array.itinerary_options_fuel_type,
				android.R.layout.simple_spinner_item);
		fuelTypes.setDropDownViewResource(R.layout.checked_textview);
		_fuelTypeSpinner.setAdapter(fuelTypes);

		ArrayAdapter<CharSequence> distanceIns = ArrayAdapter.createFromResource(
				getContext(),
				R.array.itinerary_options_distance_in,
				android.R.layout.simple_spinner_item);
		distanceIns.setDropDownViewResource(R.layout.checked_textview);
		_distanceInSpinner.setAdapter(distanceIns);

		ArrayAdapter<CharSequence> currencyTypes = ArrayAdapter.createFromResource(
				getContext(),
				R.array.itinerary_options_currency,
				android.R.layout.simple_spinner_item);
		currencyTypes.setDropDownViewResource(R.layout.checked_textview);
		_currencySpinner.setAdapter(currencyTypes);
	}

	/**
	 * Maps a radio button id to an int code used both for row visibility and as the stored vehicle
	 * type: car 0, motorcycle 4, bicycle 3, foot 2.
	 */
	private void changeLocomotionMode(int radioButtonViewId) {

		switch (radioButtonViewId) {
		case R.id.radio_car:
			updateListOfOptions(0);
			_itineraryOptions.setTypeOfVehicule(0);
			break;
		case R.id.radio_motorcycle:
			updateListOfOptions(4);
			_itineraryOptions.setTypeOfVehicule(4);
			break;
		case R.id.radio_bicycle:
			updateListOfOptions(3);
			_itineraryOptions.setTypeOfVehicule(3);
			break;
		case R.id.radio_foot:
			updateListOfOptions(2);
			_itineraryOptions.setTypeOfVehicule(2);
			break;

		// An id outside the four buttons changes neither visibility nor the stored type.
		default:
			break;
		}

	}

	/**
	 * Inverse of changeLocomotionMode: codes 2, 3 and 4 select their buttons and any other value,
	 * including 0, selects the car button.
	 */
	private void setCheckedLocomotionType(int typeOfLocomotion) {

		switch (typeOfLocomotion) {
		case 2:

			locomotionTypeRadioGroup.check(R.id.radio_foot);
			break;
		case 3:

			locomotionTypeRadioGroup.check(R.id.radio_bicycle);
			break;
		case 4:

			locomotionTypeRadioGroup.check(R.id.radio_motorcycle);
			break;

		default:
			locomotionTypeRadioGroup.check(R.id.radio_car);
			break;
		}

	}

	/**
	 * Update the list of valid options according to selected type of locomotion.
	 * 
	 * @param typeOfLocomotion
	 *            The selected type of locomotion
	 */
	public void updateListOfOptions(final int typeOfLocomotion) {

		// The distance unit row is never touched here, so it stays in its inflated visibility for
		// every locomotion type.
		switch (typeOfLocomotion) {
		// Codes 2 and 3 hide every row except distance unit, including currency.
		case 2:
		case 3:
			_drivingDirections.setVisibility(View.GONE);
			_favoursMotorways.setVisibility(View.GONE);
			_avoidTolls.setVisibility(View.GONE);
			_avoidCongestionChargeZones.setVisibility(View.GONE);
			_avoidOffroadConnections.setVisibility(View.GONE);
			_allowBorderCrossings.setVisibility(View.GONE);
			_carCaravan.setVisibility(View.GONE);
			_typeOfCar.setVisibility(View.GONE);
			_fuelType.setVisibility(View.GONE);
			_currency.setVisibility(View.GONE);
			break;

		// Code 4 keeps the road and currency rows but hides caravan, type of car and fuel type.
		case 4:
			_drivingDirections.setVisibility(View.VISIBLE);
			_favoursMotorways.setVisibility(View.VISIBLE);
			_avoidTolls.setVisibility(View.VISIBLE);
			_avoidCongestionChargeZones.setVisibility(View.VISIBLE);
			_avoidOffroadConnections.setVisibility(View.VISIBLE);
			_allowBorderCrossings.setVisibility(View.VISIBLE);
			_carCaravan.setVisibility(View.GONE);
			_typeOfCar.setVisibility(View.GONE);
			_fuelType.setVisibility(View.GONE);
			_currency.setVisibility(View.VISIBLE);
			break;

		// Any other code, such as 0 for car, shows every row.
		default:
			_drivingDirections.setVisibility(View.VISIBLE);
			_favoursMotorways.setVisibility(View.VISIBLE);
			_avoidTolls.setVisibility(View.VISIBLE);
			_avoidCongestionChargeZones.setVisibility(View.VISIBLE);
			_avoidOffroadConnections.setVisibility(View.VISIBLE);
			_allowBorderCrossings.setVisibility(View.VISIBLE);
			_carCaravan.setVisibility(View.VISIBLE);
			_typeOfCar.setVisibility(View.VISIBLE);
			_fuelType.setVisibility(View.VISIBLE);
			_currency.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Display the help dialog.
	 */
	private void displayHelpDialog() {
		new HelpDialog().show(((FragmentActivity) getContext()).getSupportFragmentManager(), "");
	}

	/**
	 * Resets all the fields to their default value.
	 */
	public void reset() {

		// setChecked on the checkboxes bypasses the row click listeners, so those values are
		// written to _itineraryOptions directly here.
		locomotionTypeRadioGroup.check(R.id.radio_car);
		// Spinner defaults are position 0 of each resource array, written to the options only if
		// the selection listeners fire.
		_drivingDirectionsSpinner.setSelection(0);
		_favoursMotorwaysCheckbox.setChecked(false);
		_avoidTollsCheckbox.setChecked(false);
		_avoidCongestionChargeZonesCheckbox.setChecked(false);
		_avoidOffroadConnectionsCheckbox.setChecked(false);
		// Checked here pairs with avoidBorderCrossings false below, matching the inversion in the
		// row listener.
		_allowBorderCrossingsCheckbox.setChecked(true);
		_carCaravanCheckbox.setChecked(false);
		_itineraryOptions.setFavoursMotorways(false);
		_itineraryOptions.setAvoidTolls(false);
		_itineraryOptions.setAvoidCongestionChargeZones(false);
		_itineraryOptions.setAvoidOffroadConnections(false);
		_itineraryOptions.setAvoidBorderCrossings(false);
		_itineraryOptions.setCarCaravan(false);
		_typeOfCarSpinner.setSelection(0);
		_fuelTypeSpinner.setSelection(0);
		_distanceInSpinner.setSelection(0);
		_currencySpinner.setSelection(0);
	}

	/**
	 * Updates the view with the options stored in {@code itineraryOptions}.
	 * 
	 * @param itineraryOptions
	 *            The {@link ItineraryOptions} to display.
	 */
	public void setItineraryOptions(final ItineraryOptions itineraryOptions) {
		// From here on all listeners write into the passed object, so the caller and this view
		// share and mutate the same instance.
		_itineraryOptions = itineraryOptions;

		// Visibility is set directly because checking the radio button below changes visibility
		// only when the view has window focus.
		updateListOfOptions(_itineraryOptions.getTypeOfVehicule());
		setCheckedLocomotionType(_itineraryOptions.getTypeOfVehicule());

		// Sets the appropriate item of the driving directions spinner.
		int itineraryType = itineraryOptions.getItineraryType();
		Resources resources = getContext().getResources();
		int[] itineraryOptionsDrivingDirectionsIds = resources.getIntArray(R.array.itinerary_options_driving_directions_ids);
		// Reverse of the spinner listener: finds which index of the ids array holds the stored
		// type, for example ids {5, 7} and type 7 give position 1, and -1 when absent.
		int drivingDirectionPos = getPositionInResourceArray(itineraryOptionsDrivingDirectionsIds, itineraryType);
		_drivingDirectionsSpinner.setSelection(drivingDirectionPos);

		_favoursMotorwaysCheckbox.setChecked(itineraryOptions.isFavoursMotorways());
		_avoidTollsCheckbox.setChecked(itineraryOptions.isAvoidTolls());
		_avoidCongestionChargeZonesCheckbox.setChecked(itineraryOptions.isAvoidCongestionChargeZones());
		_avoidOffroadConnectionsCheckbox.setChecked(itineraryOptions.isAvoidOffroadConnections());
		// Inverted as in the row listener: avoidBorderCrossings true leaves the box unchecked.
		_allowBorderCrossingsCheckbox.setChecked(!itineraryOptions.isAvoidBorderCrossings());
		_carCaravanCheckbox.setChecked(itineraryOptions.isCarCaravan());

		// Sets the appropriate item of the type of car spinner.
		int categoryOfCar = itineraryOptions.getCategoryOfCar();
		int[] itineraryOptionsTypeOfCarIds = resources.getIntArray(R.array.itinerary_options_type_of_car_ids);
		int categoryOfCarPos = getPositionInResourceArray(itineraryOptionsTypeOfCarIds, categoryOfCar);
		_typeOfCarSpinner.setSelection(categoryOfCarPos);

		// Sets the appropriate item of the fuel type spinner.
		int fuelType = itineraryOptions.getFuelType();
		String[] itineraryOptionsFuelTypes = resources.getStringArray(R.array.itinerary_options_fuel_type);
		// The stored int is turned into a localized label so it can be matched against the
		// spinner's label array.
		String fuelTypeStringValue = getFuelTypeStringValue(fuelType);
		int fuelTypePos = getOptionSpinnerPosition(itineraryOptionsFuelTypes, fuelTypeStringValue);
		_fuelTypeSpinner.setSelection(fuelTypePos);

		// Sets the appropriate item of the distance unit spinner.
		String distanceUnit = itineraryOptions.getDistanceUnit();
		String[] itineraryOptionsDistanceUnits = resources.getStringArray(R.array.itinerary_options_distance_in);
		String translatedDistanceUnit = getDistanceUnitTranslatedStringValue(distanceUnit);
		// The stored unit becomes a localized label and its position is looked up in the same
		// array the distance spinner displays.
		int distanceUnitPos = getOptionSpinnerPosition(itineraryOptionsDistanceUnits, translatedDistanceUnit);
		_distanceInSpinner.setSelection(distanceUnitPos);

		// Sets the selected item of the currency spinner.
		String currency = itineraryOptions.getCurrency();
		String[] itineraryOptionsCurrencies = resources.getStringArray(R.array.itinerary_options_currency);
		// Currency is stored as its label, so it is matched directly with no translation step.
		int currencyPos = getOptionSpinnerPosition(itineraryOptionsCurrencies, currency);
		_currencySpinner.setSelection(currencyPos);
	}

	/**
	 * Gets the {@link ItineraryOptions} corresponding to this view.
	 * 
	 * @return The {@link ItineraryOptions}.
	 */
	public ItineraryOptions getItineraryOptions() {
		// Returns the live instance the listeners update, not a copy.
		return _itineraryOptions;
	}

	/**
	 * Gets the zero-based index of the {@code optionValues} item that matches the {@code value}.
	 * 
	 * @param optionValues
	 *            The possible values.
	 * @param value
	 *            The value to search.
	 * @return The corresponding index.
	 */
	private int getOptionSpinnerPosition(final String[] optionValues, final String value) {
		// Matches with String.equals and returns the first matching index, or -1 when the value is
		// absent from the array.
		return Arrays.asList(optionValues).indexOf(value);
	}

	/**
	 * Gets the localized label of the {@code distanceUnit} value used by the {@link ItineraryOptions}
	 * class.
	 * 
	 * @param distanceUnit
	 *            The distance unit to translate.
	 * @return The translated distance unit.
	 */
	private String getDistanceUnitTranslatedStringValue(final String distanceUnit) {

		String translatedValue;
		// Only "m" maps to the kilometre label and any other unit gives the miles label; a null
		// unit throws NullPointerException on this call.
		if (distanceUnit.equals("m")) {
			translatedValue = getContext().getString(R.string.itinerary_options_distance_in_kilometre);
		} else {
			translatedValue = getContext().getString(R.string.itinerary_options_distance_in_miles);
		}
		return translatedValue;
	}

	/**
	 * Gets the localized {@code String} value of the {@code fuelType}.
	 * 
	 * @param fuelType
	 *            The fuel type value to translate.
	 * @return The translated textual value.
	 */
	private String getFuelTypeStringValue(final int fuelType) {

		String value;
		// Inverse of ItineraryOptions.mapFuelTypeStringToBusinessValue for the shown codes: 0 is
		// petrol, 1 is LPG, and every other value falls to diesel.
		switch (fuelType) {
		case 0:
			value = getContext().getResources().getString(R.string.itinerary_options_fuel_type_petrol);
			break;

		case 1:
			value = getContext().getResources().getString(R.string.itinerary_options_fuel_type_lpg);
			break;

		default:
			value = getContext().getResources().getString(R.string.itinerary_options_fuel_type_diesel);
			break;
		}
		return value;
	}

	/**
	 * Gets the position of the {@code value} in the {@code array} or <code>-1</code> if not found.
	 * 
	 * @param array
	 *            The array which contains the resource.
	 * @param value
	 *            The expected value.
	 * @return The position.
	 */
	public static int getPositionInResourceArray(final int[] array, final int value) {
		// Stays -1 when no element matches, including for an empty array.
		int position = -1;
		for (int i = 0; i < array.length; i++) {

			// The loop stops at the first match, so with duplicate values the lowest index wins.
			if (array[i] == value) {
				position = i;
				break;
			}
		}
		return position;
	}
}
