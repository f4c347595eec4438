/*
 * Builds a new vehicle or edits an existing one by walking the user through brand, range, model,
 * engine and year choices, plus fuel type, yearly distance and its unit, and it also manages the
 * vehicle's tyre sets. onCreate must look up the tyre set list fragment before init, because init
 * reads every spec button and the distance field from that fragment. Each spec button shows a list
 * in an in-layout fragment or in SpecListActivity. onActivityResult stores the pick in the
 * VehicleSelector and resets the dependent buttons. validate adds or updates the vehicle, uploads
 * any tyre sets for a new one, and returns it with result code 9.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.MMATyreSet;
import com.telsavel.android.libmymichelinaccount.business.TyreSetSelector;
import com.telsavel.android.libmymichelinaccount.business.VehicleSelector;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.fragment.TyreSetsListFragment;
import com.telsavel.android.libmymichelinaccount.fragment.VehiclesSpecListFragment;
import com.telsavel.android.libmymichelinaccount.listener.ListItemSelectedListener;
import com.telsavel.android.libmymichelinaccount.listener.TyreSetListItemClickListener;
import com.telsavel.android.libmymichelinaccount.listener.TyreSetListItemLongClickListener;
import com.telsavel.android.libmymichelinaccount.utils.MMAStaticFields;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the tyre set list listeners so taps open the tyre set form and long presses delete a
 * tyre set; the generic list-selection callback has an empty body.
 */
public class VehicleFormActivity extends MMABaseFragmentActivity
        implements ListItemSelectedListener, TyreSetListItemClickListener, TyreSetListItemLongClickListener {

    /**
     * Holds the vehicle being built or edited; every chosen spec is written into it, and validate
     * sends its user vehicle to the account.
     */
    protected VehicleSelector<APIVehicle> vehicleSelector;
    /**
     * Created with null and used only to add or delete tyre sets on the account.
     */
    protected TyreSetSelector tyreSetSelector;
    protected Button brandButton;
    protected Button yearButton;
    protected Button rangeButton;
    protected Button engineButton;
    protected Button modelButton;
    protected Button validateButton;
    /**
     * Looked up in onCreate only after init, so it is still null while init runs; showListOfSpec
     * gives it lists when the spec fragment is part of the layout.
     */
    protected VehiclesSpecListFragment listFragment;
    /**
     * Owns the spec buttons, the distance field and the tyre set list, so it must be found before
     * init or every button lookup fails.
     */
    protected TyreSetsListFragment tyreSetsListFragment;
    protected Button fuelTypeButton;
    protected EditText distanceEditText;

    /**
     * The button's own text is the unit state: validate and its click listener compare that text
     * to the km-per-year string rather than keeping a separate flag.
     */
    protected Button distanceUnitButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vehicle_form);
        // Must run before init, which dereferences this fragment to get all the spec buttons.
        tyreSetsListFragment = (TyreSetsListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.vehicle_form_tyre_set_list_fragment);

        init(savedInstanceState);

        // Assigned after init, so the showListOfSpec branch that uses this field only works on
        // later clicks, not during init.
        listFragment = (VehiclesSpecListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.vehicle_form_spec_list_fragment);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Only a vehicle that already has an id can own stored tyre sets, so a new vehicle's list
        // is not filled from the account; this runs on each start, so the list is reloaded every
        // time the activity becomes visible.
        if (vehicleSelector.getUserVehicle().getId() != null && tyreSetsListFragment != null) {
            setVehicleTyreSets();
        }
    }

    protected void init(Bundle savedInstanceState) {
        getSupportActionBar().setTitle(R.string.new_vehicle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Starts from an empty vehicle; the VEHICLE_DATA extra switches the form to edit mode, and
        // validate checks the same extra to pick update over add.
        APIVehicle vehicleToEdit = new APIVehicle();
        if (getIntent().hasExtra("VEHICLE_DATA")) {
            vehicleToEdit = getIntent().getExtras().getParcelable("VEHICLE_DATA");
        }

        // The selector wraps the vehicle being edited, so its earlier spec values are the starting
        // point for later range, model, engine and year lookups.
        vehicleSelector = new VehicleSelector<APIVehicle>(vehicleToEdit);
        tyreSetSelector = new TyreSetSelector(null);

        // Both selectors show a progress dialog while their network requests run.
        vehicleSelector.setNeedProgressDialog(true);
        tyreSetSelector.setNeedProgressDialog(true);

        brandButton = (Button) tyreSetsListFragment.getBrandButton();
        brandButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Brands are the only spec fetched asynchronously here; the list opens only when
                // the request finishes, and an error only shows a toast.
                vehicleSelector.requestBrands(VehicleFormActivity.this, new VehicleSelector.BrandsRequestRequestListener() {

                    public void onBrandsRequestCancel() {
                    }

                    public void onBrandsRequestError(Exception exception) {
                        Toast.makeText(VehicleFormActivity.this,
                                "Oops, something went wrong, please try again", Toast.LENGTH_LONG).show();
                    }

                    // A null result becomes an empty list, so the picker still opens instead of
                    // being skipped by the null check in showListOfSpec.
                    public void onBrandsRequestFinish(List<String> brands) {
                        ArrayList<String> brandList = new ArrayList<String>();
                        if (brands != null) {
                            brandList.addAll(brands);
                        }
                        showListOfSpec(R.string.brand, brandList, MMAStaticFields.BRANDS);
                    }
                });
            }
        });

        rangeButton = (Button) tyreSetsListFragment.getRangeButton();
        rangeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Ranges, models, engines and years come synchronously from data already loaded
                // into the selector; if it throws IllegalStateException, the empty list is shown.
                ArrayList<String> ranges = new ArrayList<String>();
                try {
                    ranges = vehicleSelector.getRanges();
                } catch (IllegalStateException exc) {
                    exc.printStackTrace();
                }
                showListOfSpec(R.string.range, ranges, MMAStaticFields.RANGES);
            }
        });

        modelButton = (Button) tyreSetsListFragment.getModelButton();
        modelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ArrayList<String> models = new ArrayList<String>();
                try {
                    models = vehicleSelector.getModels();
                } catch (IllegalStateException exc) {
                    exc.printStackTrace();
                }
                showListOfSpec(R.string.model, models, MMAStaticFields.MODELS);
            }
        });

        engineButton = (Button) tyreSetsListFragment.getEngineButton();
        engineButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ArrayList<String> engines = new ArrayList<String>();
                try {
                    engines = vehicleSelector.getEngines();
                } catch (IllegalStateException exc) {
                    exc.printStackTrace();
                }
                showListOfSpec(R.string.engine, engines, MMAStaticFields.ENGINES);
            }
        });

        yearButton = (Button) tyreSetsListFragment.getYearButton();
        yearButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ArrayList<String> years = new ArrayList<String>();
                try {
                    years = vehicleSelector.getYears();
                } catch (IllegalStateException exc) {
                    exc.printStackTrace();
                }
                showListOfSpec(R.string.year, years, MMAStaticFields.YEARS);
            }
        });

        fuelTypeButton = (Button) tyreSetsListFragment.getFuelTypeButton();
        fuelTypeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Fuel types come from a resource array rather than the selector, so they are
                // available before any brand is chosen.
                ArrayList<String> fuelTypes =
                        new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.fuel_types)));
                showListOfSpec(R.string.fuel_type, fuelTypes, MMAStaticFields.FUEL_TYPES);
            }
        });

        distanceUnitButton = (Button) tyreSetsListFragment.getDistanceUnitButton();
        distanceUnitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Flips between the two unit labels; any text other than the km-per-year label
                // switches back to km per year.
                if (distanceUnitButton.getText().equals(getResources().getString(R.string.km_per_year))) {
                    distanceUnitButton.setText(R.string.miles_per_year);
                } else {
                    distanceUnitButton.setText(R.string.km_per_year);
                }
            }
        });

        validateButton = (Button) findViewById(R.id.validate_button);
        validateButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                validate();
            }
        });

        // Linking UI Views from layout (EditText)
        distanceEditText = (EditText) tyreSetsListFragment.getDistanceEditText();

        // The spec request is sent even for a blank vehicle, so the selector has spec data from
        // the start.
        if (vehicleToEdit != null) {
            initVehicleSpec(vehicleToEdit);
            requestVehicleSpec();
        }

    }


    private void setVehicleTyreSets() {
        try {
            if (tyreSetsListFragment != null) {
                // Keeps only the account's tyre sets whose vehicle id matches this vehicle; an
                // exception from the session is printed and the list is left unchanged.
                List<APITyreSet> tyreSets = SessionHelper.getInstance().getAccount().getTyreSets();
                if (tyreSets != null) {
                    tyreSetsListFragment
                            .setTyreSets(TyreSetSelector.getVehicleTyreSets(tyreSets, vehicleSelector.getUserVehicle()
                                    .getId()), true);
                }
            }
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }

    private void initVehicleSpec(APIVehicle vehicle) {
        // Order matters because each manageButtonsState call resets the buttons after it. Example:
        // with brand and range set, the BRANDS call resets range, model, engine and year to their
        // labels; the next branch then writes the range text back, and RANGES resets model, engine
        // and year again. Null and empty values are skipped.
        if (vehicle.getBrand() != null && !vehicle.getBrand().equals("")) {
            brandButton.setText(vehicle.getBrand());
            manageButtonsState(MMAStaticFields.BRANDS);
        }
        if (vehicle.getRange() != null && !vehicle.getRange().equals("")) {
            rangeButton.setText(vehicle.getRange());
            manageButtonsState(MMAStaticFields.RANGES);
        }
        if (vehicle.getModel() != null && !vehicle.getModel().equals("")) {
            modelButton.setText(vehicle.getModel());
            manageButtonsState(MMAStaticFields.MODELS);
        }
        if (vehicle.getEngine() != null && !vehicle.getEngine().equals("")) {
            engineButton.setText(vehicle.getEngine());
            manageButtonsState(MMAStaticFields.ENGINES);
        }
        if (vehicle.getYear() != null && !vehicle.getYear().equals("")) {
            yearButton.setText(vehicle.getYear());
            manageButtonsState(MMAStaticFields.YEARS);
        }
        // A unit equal to the mile string, ignoring case, shows miles per year; any other
        // non-empty unit shows km per year, and an empty unit leaves the button as it is.
        if (vehicle.getDistanceUnit() != null && !vehicle.getDistanceUnit().equals("")) {
            if (vehicle.getDistanceUnit().equalsIgnoreCase(getString(R.string.mile))) {
                distanceUnitButton.setText(getString(R.string.miles_per_year));
            } else {
                distanceUnitButton.setText(getString(R.string.km_per_year));
            }
        }
        if (vehicle.getDistancePerYear() != null && !vehicle.getDistancePerYear().equals("")) {
            distanceEditText.setText(vehicle.getDistancePerYear());
            distanceEditText.setTextColor(getResources().getColor(R.color.blue_dark));
        }

        // Fuel type is always passed on, because updateFuelTypeText does its own empty check.
        updateFuelTypeText(vehicle);
    }


    private void showListOfSpec(int specType, ArrayList<String> specList, int requestCode) {

        // A null list does nothing. If the spec list fragment is absent or not in the layout, such
        // as on narrow screens, the list goes to SpecListActivity with the spec constant as the
        // request code, so onActivityResult can tell which spec returned.
        VehiclesSpecListFragment specListFragment = (VehiclesSpecListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.vehicle_form_spec_list_fragment);

        if (specList != null) {
            if (specListFragment == null || !specListFragment.isInLayout()) {
                Intent showVehiclesBrandsIntent = new Intent(VehicleFormActivity.this, SpecListActivity.class);
                showVehiclesBrandsIntent.putStringArrayListExtra("SPECIFICATION", specList);
                showVehiclesBrandsIntent.putExtra("ab_title", getString(specType));
                showVehiclesBrandsIntent.putExtra("SpecType", requestCode);
                startActivityForResult(showVehiclesBrandsIntent, requestCode);
            } else {
                listFragment.setSpecs(specList);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Checking if the result call was not canceled
        if (resultCode == RESULT_OK) {
            // Each request code is the spec constant given in showListOfSpec, and the chosen value
            // comes back in the SPECIFICATION extra.
            switch (requestCode) {
                case MMAStaticFields.BRANDS:
                    String brand = data.getExtras().getString("SPECIFICATION");
                    brandButton.setText(brand);
                    vehicleSelector.setBrand(brand);
                    // A new brand invalidates the dependent specs, so the spec data is requested
                    // again for the new brand.
                    requestVehicleSpec();
                    break;
                case MMAStaticFields.RANGES:
                    String range = data.getExtras().getString("SPECIFICATION");
                    rangeButton.setText(range);
                    vehicleSelector.setRange(range);
                    break;
                case MMAStaticFields.MODELS:
                    String model = data.getExtras().getString("SPECIFICATION");
                    modelButton.setText(model);
                    vehicleSelector.setModel(model);
                    break;
                case MMAStaticFields.YEARS:
                    String year = data.getExtras().getString("SPECIFICATION");
                    yearButton.setText(year);
                    vehicleSelector.setYear(year);
                    break;
                case MMAStaticFields.ENGINES:
                    String engine = data.getExtras().getString("SPECIFICATION");
                    engineButton.setText(engine);
                    vehicleSelector.setEngine(engine);
                    break;
                case MMAStaticFields.FUEL_TYPES:
                    String fuel = data.getExtras().getString("SPECIFICATION");
                    vehicleSelector.setFuelType(fuel);
                    // Fuel type has no case in manageButtonsState, so its label and colour are
                    // refreshed here instead.
                    updateFuelTypeText(vehicleSelector.getUserVehicle());
                    break;
                default:
                    break;
            }
            // Runs after every successful pick to colour the chosen button and reset the later
            // buttons in the brand, range, model, engine, year chain.
            manageButtonsState(requestCode);
        } else if (resultCode == 10) {

            // Case the result call comes from the add tyre set request,
            // it means the user has added a new tyre set, we must add it to the vehicle tyre set list ui
            if (requestCode == MMAStaticFields.CREATE_TYRE_SET) {
                // Result code 10 comes from the tyre set form. The create case is tested first, so
                // a request code equal to CREATE_TYRE_SET is always treated as a creation, even if
                // it is also at least EDIT_TYRE_SET.
                APITyreSet tyreSet = data.getParcelableExtra("NEW_TYRE_SET");
                tyreSetsListFragment.addTyreSet(new MMATyreSet(tyreSet));
            } else if (requestCode >= MMAStaticFields.EDIT_TYRE_SET) {
                // Case the result call comes from an edit tyre set request
                // It means the user has edited an existing tyre set, we must edit the correct tyre set object from the
                // vehicle tyre set list ui
                int index = requestCode - MMAStaticFields.EDIT_TYRE_SET;
                // The list position was added to EDIT_TYRE_SET when the form was opened, so
                // subtracting it gives the row back; for example, EDIT_TYRE_SET + 2 edits row 2.
                APITyreSet tyreSet = (APITyreSet) data.getParcelableExtra("EDITED_TYRE_SET");
                tyreSetsListFragment.editTyreSet(new MMATyreSet(tyreSet), index);
            }
        }
    }

    /**
     * This is to manage the buttons state (their parent enabled/disabled corresponding to the user selection)
     * 
     * @param specType the request code of the selected specification
     */
    private void manageButtonsState(int specType) {
        // Picking a spec enables the next button in the chain and disables and relabels every
        // button after it. For example, a new range enables the model button, while engine and
        // year are disabled until a model and then an engine are chosen.
        switch (specType) {
            case MMAStaticFields.BRANDS:
                brandButton.setTextColor(getResources().getColor(R.color.blue_dark));
                changeButtonState(rangeButton, R.string.range, true);
                changeButtonState(modelButton, R.string.model, false);
                changeButtonState(engineButton, R.string.engine, false);
                changeButtonState(yearButton, R.string.year, false);
                // Choosing a brand is the only place in this class that enables the validate
                // button.
                validateButton.setEnabled(true);
                break;
            case MMAStaticFields.RANGES:
                rangeButton.setTextColor(getResources().getColor(R.color.blue_dark));
                changeButtonState(modelButton, R.string.model, true);
                changeButtonState(engineButton, R.string.engine, false);
                changeButtonState(yearButton, R.string.year, false);
                break;
            case MMAStaticFields.MODELS:
                modelButton.setTextColor(getResources().getColor(R.color.blue_dark));
                changeButtonState(engineButton, R.string.engine, true);
                changeButtonState(yearButton, R.string.year, false);
                break;
            case MMAStaticFields.ENGINES:
                engineButton.setTextColor(getResources().getColor(R.color.blue_dark));
                changeButtonState(yearButton, R.string.year, true);
                break;
            case MMAStaticFields.YEARS:
                yearButton.setTextColor(getResources().getColor(R.color.blue_dark));
                break;

            default:
                break;
        }
    }

    /**
     * Both branches reset the text to the plain label and the same colour selector, which clears
     * any earlier selection shown on the button; only the enabled flag differs.
     */
    private void changeButtonState(Button button, int stringId, boolean enabled) {
        if (enabled) {
            button.setEnabled(true);
            button.setText(stringId);
            button.setTextColor(getResources().getColorStateList(R.color.item_text_color_selector));
        } else {
            button.setEnabled(false);
            button.setText(stringId);
            button.setTextColor(getResources().getColorStateList(R.color.item_text_color_selector));
        }
    }

    private void validate() {
        try {
            MMAAccount userAccount = SessionHelper.getInstance().getAccount();
            String distance = distanceEditText.getText().toString();
            // An empty distance field is sent as "0", so the vehicle never gets a blank distance.
            if (distance == null || distance.equals("")) {
                vehicleSelector.setDistancePerYear("0");
            } else {
                vehicleSelector.setDistancePerYear(distance);
            }

            // The unit is read from the button label: the km-per-year label gives the km string,
            // and any other label gives the mile string.
            if (distanceUnitButton.getText().toString().equals(getString(R.string.km_per_year))) {
                vehicleSelector.setDistanceUnit(getString(R.string.km));
            } else {
                vehicleSelector.setDistanceUnit(getString(R.string.mile));
            }
            // Without the VEHICLE_DATA extra the vehicle is new and is added; with it, the
            // existing vehicle is updated, and its tyre sets are not uploaded again.
            if (!getIntent().hasExtra("VEHICLE_DATA")) {
                vehicleSelector
                        .addVehicleToAccount(this, userAccount.getSignature(), vehicleSelector.getUserVehicle(),
                                new VehicleSelector.VehiclesRequestListener() {

                                    public void onVehiclesRequestCancel() {
                                    }

                                    public void onVehiclesRequestError(Exception exception) {
                                        Toast.makeText(VehicleFormActivity.this,
                                                "Oops, something went wrong, please try again", Toast.LENGTH_LONG)
                                                .show();
                                    }

                                    // Only the first returned vehicle is used, because its id is
                                    // needed to link the tyre sets; an empty list would throw
                                    // here.
                                    public void onVehiclesRequestFinish(List<APIVehicle> vehicles) {
                                        // After trying to add a vehicle to the account,
                                        // the
                                        // method addTyreSetsToDB add tyre set to the database to the added vehicle
                                        addTyreSetsToDB(vehicles.get(0));
                                    }
                                });
            } else {
                vehicleSelector
                        .updateVehicle(this, userAccount.getSignature(), vehicleSelector.getUserVehicle(),
                                new VehicleSelector.VehiclesRequestListener() {

                                    public void onVehiclesRequestCancel() {
                                    }

                                    public void onVehiclesRequestError(Exception exception) {
                                        Toast.makeText(VehicleFormActivity.this,
                                                "Oops, something went wrong, please try again", Toast.LENGTH_LONG)
                                                .show();
                                    }

                                    public void onVehiclesRequestFinish(List<APIVehicle> vehicles) {
                                        // The updated vehicle returned by the server is sent back
                                        // as EDITED_VEHICLE.
                                        callActivityForResult(false, vehicles.get(0));
                                    }
                                });
            }
        } catch (IllegalStateException exception) {
            // Catches IllegalStateException from the session or selector calls and shows a toast;
            // the activity stays open so the user can try again.
            exception.printStackTrace();
            Toast.makeText(this, "Oops, something went wrong, please try again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This method allow to add tyre set to the database for the added or edited vehicle. Linked by the vehicleId
     * 
     * @param vehicle
     */
    private void addTyreSetsToDB(final APIVehicle vehicle) {
        try {
            // Every tyre set in the list gets the new vehicle's id before upload, so the account
            // links them to this vehicle.
            final String vehicleId = vehicle.getId();
            List<APITyreSet> tyreSets = tyreSetsListFragment.getTyreSets();
            if (tyreSets != null && tyreSets.size() > 0) {
                for (APITyreSet tyreSet : tyreSets) {
                    tyreSet.setVehicleId(vehicleId);
                }
                tyreSetSelector.addTyreSetsToAccount(VehicleFormActivity.this, SessionHelper.getInstance().getAccount()
                        .getSignature(), tyreSets, new TyreSetSelector.TyreSetsRequestListener() {

                    @Override
                    public void onTyreSetsRequestFinish(List<APITyreSet> tyreSets) {
                        // The activity closes only after the upload succeeds; on error or cancel
                        // it stays open, even though the vehicle has already been added.
                        callActivityForResult(true, vehicle);
                    }

                    @Override
                    public void onTyreSetsRequestError(Exception exception) {
                        Toast.makeText(VehicleFormActivity.this, "Oops, something went wrong, please try again",
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTyreSetsRequestCancel() {

                    }
                });
            } else {
                // With no tyre sets there is nothing to upload, so the new vehicle is returned at
                // once.
                callActivityForResult(true, vehicle);
            }
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
            Toast.makeText(VehicleFormActivity.this, "Oops, something went wrong, please try again", Toast.LENGTH_LONG)
                    .show();
            // Even when the tyre set upload cannot start, the vehicle has already been added, so
            // it is still returned as new.
            callActivityForResult(true, vehicle);
        }
    }

    private void callActivityForResult(boolean newVehicle, APIVehicle vehicle) {
        // The caller tells a new vehicle from an edited one by the NEW_VEHICLE or EDITED_VEHICLE
        // extra; both use result code 9, and finish closes the form.
        Intent data = new Intent();

        // Buil result data holder
        if (newVehicle) {
            data.putExtra("NEW_VEHICLE", vehicle);
        } else {
            data.putExtra("EDITED_VEHICLE", vehicle);
        }
        // Return the result to the calling activity
        setResult(9, data);

        // Close current activity
        finish();
    }


    private void requestVehicleSpec() {
        // Only logs the result; the fetched specs are kept inside the selector for the synchronous
        // range, model, engine and year lookups.
        vehicleSelector.requestVehicleSpec(this, new VehicleSelector.VehiclesSpecRequestListener() {

            public void onSpecRequestCancel() {

            }

            public void onSpecRequestError(Exception exception) {
                Log.e("VehicleFormActivity", "Exception : " + exception.toString());
            }

            public void onSpecRequestFinish(List<APIVehicle> vehiclesSpecs) {
                Log.d("VehicleFormActivity", "List of vehicles retrived");
            }
        });
    }


    public void onListItemSelectedListener(String key, String selectedElement) {

    }

    /**
     * Listens to TyreSetListItemClick events thrown by the tyreSetsListFragment. Allowing to start the tyre set form
     * activity for result
     */
    public void onListItemClick(APITyreSet tyreSet, int position) {
        startTyreSetActivityForResult(tyreSet, position);
    }

    private void startTyreSetActivityForResult(APITyreSet tyreSet, int position) {
        Intent tyreSetSpecIntent = new Intent(this, TyreSetFormActivity.class);
        tyreSetSpecIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Position -1 means add a new tyre set; the vehicle id is passed only if the vehicle was
        // already saved, since a new vehicle's tyre sets get their id in addTyreSetsToDB.
        if (position == -1) {
            if (vehicleSelector.getUserVehicle().getId() != null) {
                tyreSetSpecIntent.putExtra("VEHICLE_ID", vehicleSelector.getUserVehicle().getId());
            }
            startActivityForResult(tyreSetSpecIntent, MMAStaticFields.CREATE_TYRE_SET);
        } else {
            // The edited row index is carried in the request code, not in an extra, and
            // onActivityResult decodes it from there.
            tyreSetSpecIntent.putExtra("TYRE_SET_DATA", tyreSet);
            // The edited position is encoded in the request code
            startActivityForResult(tyreSetSpecIntent, MMAStaticFields.EDIT_TYRE_SET + position);
        }
    }

    /**
     * Listens to TyreSetListItemLongClick events thrown by the tyreSetsListFragment. Allowing to delete a tyre set
     * from the selected vehicle and from the Account Database
     */
    public void onLongClick(APITyreSet tyreSetToDelete, final int position) {
        // The row is removed from the list only after the account deletion succeeds; errors and
        // cancellation leave the list unchanged without a message.
        try {
            tyreSetSelector.deleteTyreSetFromAccount(VehicleFormActivity.this, SessionHelper.getInstance().getAccount()
                    .getSignature(), tyreSetToDelete, new TyreSetSelector.TyreSetsRequestListener() {

                @Override
                public void onTyreSetsRequestFinish(List<APITyreSet> tyreSets) {
                    // Uses the position captured when the long press happened, so the list must
                    // not be reordered before the request finishes.
                    tyreSetsListFragment.deleteTyreSet(position);
                }

                @Override
                public void onTyreSetsRequestError(Exception exception) {
                }

                @Override
                public void onTyreSetsRequestCancel() {
                }
            });
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
            Toast.makeText(this, "Oops, something went wrong, please try again", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Handles the action bar Up button: it rebuilds the parent task when the form was
            // opened from outside the app's task, and otherwise navigates up within the existing
            // stack.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
            } else {
                NavUtils.navigateUpTo(this, upIntent);
            }
            res = true;
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    private void updateFuelTypeText(APIVehicle vehicle) {
        if (vehicle != null && !TextUtils.isEmpty(vehicle.getFuelType())) {
            // The stored fuel type is used as a string resource name, so a stored value of x looks
            // up the string resource named x in the app package.
            int fuelTypeText =
                    getResources().getIdentifier(vehicle.getFuelType(), "string",
                            getApplicationInfo().packageName);
            // getIdentifier returns 0 when no resource has that name, and in that case the button
            // keeps its current text and colour.
            if (fuelTypeText != 0) {
                fuelTypeButton.setText(getString(fuelTypeText));
                fuelTypeButton.setTextColor(getResources().getColor(R.color.blue_dark));
            }
        }
    }
}
