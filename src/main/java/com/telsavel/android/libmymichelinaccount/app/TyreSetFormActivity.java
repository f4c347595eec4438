/*
 * Shows a form for one tyre set (width, aspect ratio, diameter, load index, speed index, season,
 * purchase date and number of tyres) and hands the result back to the screen that opened it.
 * onCreate builds the set to edit from the intent extras, and init wires the buttons and pre-fills
 * them from that set. Each spec button opens SpecListActivity with a list of choices and a request
 * code. onActivityResult writes the choice into the selector's selected tyre and narrows the
 * catalogue with findMatchingTyre, whose result is kept in matchingtyresData for the load and
 * speed buttons. validate copies season, date and count into the set, then updates it, adds it or
 * just returns it, depending on which extra started the activity.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.TyreSetSelector;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.fragment.DatePickerFragment;
import com.telsavel.android.libmymichelinaccount.fragment.VehiclesSpecListFragment;
import com.telsavel.android.libmymichelinaccount.listener.ListItemSelectedListener;
import com.telsavel.android.libmymichelinaccount.utils.MMAStaticFields;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyre;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Implements the list-item and date-set listeners, but only the date callback does any work.
 */
public class TyreSetFormActivity extends MMABaseFragmentActivity implements ListItemSelectedListener, DatePickerFragment.OnDateSetListener {
	
	/**
	 * Holds the tyre set being edited and the currently selected tyre. Every spec handler reads
	 * and writes through it. It is created in init, so handlers that run before init would see
	 * null.
	 */
	protected TyreSetSelector tyreSetSelector;
	protected VehiclesSpecListFragment listFragment;
	
	protected Button widthButton;
	protected Button aspectRatioButton;
	protected Button diameterButton;
	
	protected Button loadButton;
	protected Button speedButton;
	protected Button purchaseDateButton;
	
	protected Button numberOfTyresButton;
	
	protected RadioButton summerTyreButton;
	protected RadioButton winterTyreButton;
	protected Button validateButton;
	
	/**
	 * Stays null until the user picks a date on this screen. A date pre-filled by initVehicleSpec
	 * only changes the button text, not this field.
	 */
	protected Calendar purchaseDate;
	
	/**
	 * Last result of findMatchingTyre. The load and speed buttons open their lists only when it
	 * holds more than one tyre. onActivityResult reads element 0 straight after a match of size
	 * one.
	 */
	List<APITyre> matchingtyresData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tyre_form);
		// Starts from an empty tyre set. TYRE_SET_DATA (an existing set) takes priority over
		// VEHICLE_ID (a new set for that vehicle). With neither extra the empty set is used, and
		// validate later returns it without any request.
		APITyreSet tyreSetToEdit = new APITyreSet();
		if(this.getIntent().hasExtra("TYRE_SET_DATA")) {
			tyreSetToEdit = this.getIntent().getExtras().getParcelable("TYRE_SET_DATA");
		} else if(this.getIntent().hasExtra("VEHICLE_ID")) {
			String vehicleId = this.getIntent().getExtras().getString("VEHICLE_ID");
			tyreSetToEdit.setVehicleId(vehicleId);
		}
		// init creates the selector and the button references, so every later handler depends on
		// it having run first.
		init(savedInstanceState, tyreSetToEdit);
		listFragment = (VehiclesSpecListFragment) getSupportFragmentManager().findFragmentById(
				R.id.vehicle_form_spec_list_fragment);
		if ((listFragment == null)) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Skips the request when the selector already reports tyre sets. onResume also runs after
		// each return from SpecListActivity, so this check runs again then.
		if (tyreSetSelector == null || tyreSetSelector.getTyreSets() == null) {
			requestTyresList();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar Up arrow behaves like Back, and the event is still passed to the
		// superclass afterwards.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	protected void init(Bundle savedInstanceState, final APITyreSet tyreSetToEdit) {
		this.getSupportActionBar().setTitle(R.string.my_tyres);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Each init builds a new selector around the tyre set to edit, so any earlier selection is
		// discarded.
		tyreSetSelector = new TyreSetSelector(tyreSetToEdit);
		
		diameterButton = (Button) findViewById(R.id.tyre_form_diameter_button);
		diameterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Diameters depend on the width and aspect ratio already chosen, so nothing opens
				// until a tyre is selected.
				if (tyreSetSelector != null && tyreSetSelector.getSelectedTyre() != null) {
					showListOfSpec(R.string.diameter, tyreSetSelector.getDiameters(tyreSetSelector.getSelectedTyre().getWidth(),
							tyreSetSelector.getSelectedTyre().getAspectRatio()), MMAStaticFields.TYRE_DIAMETER);
				}
			}
		});
		
		aspectRatioButton = (Button) findViewById(R.id.tyre_form_aspect_ratio_button);
		aspectRatioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tyreSetSelector != null && tyreSetSelector.getSelectedTyre() != null) {
					showListOfSpec(R.string.aspect_ratio, tyreSetSelector.getAspectRatios(tyreSetSelector.getSelectedTyre().getWidth()),
							MMAStaticFields.TYRE_ASPECT_RATIO);
				}
			}
		});
		
		widthButton = (Button) findViewById(R.id.tyre_form_width_button);
		widthButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Widths need no earlier choice, so this button starts the width, then aspect
				// ratio, then diameter sequence.
				if (tyreSetSelector != null && tyreSetSelector.getWidths() != null) {
					showListOfSpec(R.string.width, tyreSetSelector.getWidths(), MMAStaticFields.TYRE_WIDTH);
				}
			}
		});
		
		summerTyreButton = (RadioButton) findViewById(R.id.tyre_form_summer_tyre_radio_button);
		summerTyreButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each listener unchecks the other radio button, so at most one season stays
				// checked.
				if (isChecked)
					winterTyreButton.setChecked(false);
			}
		});
		
		winterTyreButton = (RadioButton) findViewById(R.id.tyre_form_winter_tyre_radio_button);
		winterTyreButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					summerTyreButton.setChecked(false);
			}
		});
		
		purchaseDateButton = (Button) findViewById(R.id.tyre_form_purchase_date_button);
		purchaseDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerFragment();
			}
		});
		
		validateButton = (Button) findViewById(R.id.validate_button);
		validateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validate();
			}
		});
		
		loadButton = (Button) findViewById(R.id.tyre_form_load_button);
		loadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a diameter is chosen and more than one catalogue tyre has this width, ratio
				// and diameter, their load indexes are offered. Otherwise the loads of the last
				// match are used, if it holds several tyres. Example: width 205, ratio 55 and
				// diameter 16 matching 3 tyres lists their 3 load indexes.
				if(tyreSetSelector.getSelectedTyre().getDiameter() != -1
						&& getGoodTyresWithDiameter(getTyresWithTyreOptions(tyreSetSelector.getSelectedTyre().getWidth(),
								tyreSetSelector.getSelectedTyre().getAspectRatio()), tyreSetSelector.getSelectedTyre().getDiameter()).size() > 1){
					showListOfSpec(R.string.load,
							getGoodLoadsWithDiameter(getTyresWithTyreOptions(tyreSetSelector.getSelectedTyre().getWidth(),
									tyreSetSelector.getSelectedTyre().getAspectRatio()), tyreSetSelector.getSelectedTyre().getDiameter()),
									MMAStaticFields.TYRE_LOAD);
				} else if(null != matchingtyresData && matchingtyresData.size() > 1) {
					showListOfSpec(R.string.load, tyreSetSelector.getLoads(matchingtyresData), MMAStaticFields.TYRE_LOAD);
				}
			}
		});
		
		speedButton = (Button) findViewById(R.id.tyre_form_speed_button);
		
		speedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a single match the speed was already filled in by onActivityResult, so a
				// list is offered only when several tyres remain.
				if( null != matchingtyresData && matchingtyresData.size() > 1 ) {
					showListOfSpec(R.string.save_your_data, tyreSetSelector.getSpeeds(matchingtyresData), MMAStaticFields.TYRE_SPEED);
				}
			}
		});
		
		if (tyreSetToEdit == null) {
		} else {
			// Pre-fills the form from the set. numberOfTyresButton is looked up and given its
			// listener only inside initVehicleSpec, when the set has a tyre.
			initVehicleSpec(tyreSetToEdit);
		}
		
	}
	
	/**
	 * Copies each positive or non-empty field of the set's tyre into both the button text and the
	 * selected tyre, then colours it through manageButtonsState; zero or negative values leave the
	 * placeholder. The order matters. The width step resets the aspect-ratio and diameter text and
	 * disables diameter. The later steps then write their values back and re-enable diameter, load
	 * and speed.
	 */
	private void initVehicleSpec(APITyreSet tyreSet) {
		APITyre tyre = tyreSet.getTyre();
		if (tyre != null) {
			if (tyre.getWidth() > 0) {
				widthButton.setText(tyre.getWidth() + "");
				tyreSetSelector.getSelectedTyre().setWidth(tyre.getWidth());
				manageButtonsState(MMAStaticFields.TYRE_WIDTH);
			}
			if (tyre.getAspectRatio() > 0) {
				aspectRatioButton.setText(tyre.getAspectRatio() + "");
				tyreSetSelector.getSelectedTyre().setAspectRatio(tyre.getAspectRatio());
				manageButtonsState(MMAStaticFields.TYRE_ASPECT_RATIO);
			}
			if (tyre.getDiameter() > 0) {
				diameterButton.setText(tyre.getDiameter() + "");
				tyreSetSelector.getSelectedTyre().setDiameter(tyre.getDiameter());
				diameterButton.setEnabled(true);
				manageButtonsState(MMAStaticFields.TYRE_DIAMETER);
			}
			if (tyre.getLoadIndex() > 0) {
				loadButton.setText(tyre.getLoadIndex() + "");
				tyreSetSelector.getSelectedTyre().setLoadIndex(tyre.getLoadIndex());
				loadButton.setEnabled(true);
				manageButtonsState(MMAStaticFields.TYRE_LOAD);
			}
			if (tyre.getSpeedIndex() != null && tyre.getSpeedIndex().length() > 0) {
				speedButton.setText(tyre.getSpeedIndex() + "");
				tyreSetSelector.getSelectedTyre().setSpeedIndex(tyre.getSpeedIndex());
				speedButton.setEnabled(true);
				manageButtonsState(MMAStaticFields.TYRE_SPEED);
			}
			
			// Tyre type 2 is summer, anything else positive is winter
			if (tyreSet.getTyreType() > 0) {
				if (tyreSet.getTyreType() == 2) {
					summerTyreButton.setChecked(true);
					winterTyreButton.setChecked(false);
				} else {
					summerTyreButton.setChecked(false);
					winterTyreButton.setChecked(true);
				}
			}
			if (tyreSet.getPurchaseDate() != null && !tyreSet.getPurchaseDate().equals("")) {
				try {
					// Only the first ten characters are parsed as yyyy-MM-dd, so a longer
					// timestamp with a time part still works. The button shows the date in the
					// device's short date format.
					Date date = new SimpleDateFormat("yyyy-MM-dd").parse(tyreSet.getPurchaseDate().subSequence(0, 10).toString());
					purchaseDateButton.setText(DateFormat.getDateFormat(this).format(date));
					purchaseDateButton.setTextColor(this.getResources().getColor(R.color.blue_dark));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
			numberOfTyresButton = (Button) findViewById(R.id.tyre_form_number_of_tyres_button);
			numberOfTyresButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The choices come from a string-array resource. Their labels must be ones
					// getNumberOfTyres can turn back into a count.
					ArrayList<String> numberOfTyres = new ArrayList<String>(Arrays.asList(getResources().getStringArray(
							R.array.number_of_tyres)));
					showListOfSpec(R.string.number_of_tyres_imply, numberOfTyres, MMAStaticFields.NUMBER_OF_TYRES);
				}
			});
			int numTyre = tyreSet.getNumberOfTyres();
			// A count outside 0 to 4 and 99, such as -1, leaves the placeholder label.
			setNumberOfTyresButtonText(numTyre);
		}
	}
	
	/**
	 * Maps a stored count to the button label. 0 and 1 use the singular word, 2 to 4 the plural
	 * word, and 99 the "more than four" label. Any other value restores the light placeholder
	 * text.
	 */
	private void setNumberOfTyresButtonText(int numTyre) {
		switch (numTyre) {
		case 0:
		case 1:
			numberOfTyresButton.setText(numTyre + " " + getString(R.string.tyre));
			numberOfTyresButton.setTextColor(this.getResources().getColor(R.color.blue_dark));
			break;
		case 2:
		case 3:
		case 4:
			numberOfTyresButton.setText(numTyre + " " + getString(R.string.tyres));
			numberOfTyresButton.setTextColor(this.getResources().getColor(R.color.blue_dark));
			break;
		case 99:
			numberOfTyresButton.setText(getString(R.string.more_than_four));
			numberOfTyresButton.setTextColor(this.getResources().getColor(R.color.blue_dark));
			break;
		default:
			numberOfTyresButton.setText(R.string.number_of_tyres_imply);
			numberOfTyresButton.setTextColor(this.getResources().getColor(R.color.text_light));
			break;
		}
	}
	
	/**
	 * A null list is ignored. When the spec fragment is part of the current layout, that fragment
	 * is updated instead of starting an activity. Otherwise SpecListActivity gets the list and a
	 * title, and requestCode tells onActivityResult which field the choice belongs to.
	 */
	private void showListOfSpec(int specTypeStringId, ArrayList<String> list, int requestCode) {
		VehiclesSpecListFragment specListFragment = (VehiclesSpecListFragment) getSupportFragmentManager().findFragmentById(
				R.id.vehicle_form_spec_list_fragment);
		if (list != null) {
			if (specListFragment != null && specListFragment.isInLayout()) {
				listFragment.setSpecs(tyreSetSelector.getWidths());
			} else {
				Intent showVehiclesBrandsIntent = new Intent(this, SpecListActivity.class);
				showVehiclesBrandsIntent.putStringArrayListExtra("SPECIFICATION", list);
				showVehiclesBrandsIntent.putExtra("ab_title", getString(specTypeStringId));
				this.startActivityForResult(showVehiclesBrandsIntent, requestCode);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case MMAStaticFields.TYRE_DIAMETER:
				String diameter = data.getExtras().getString("SPECIFICATION");
				diameterButton.setText(diameter);
				tyreSetSelector.getSelectedTyre().setDiameter(Integer.valueOf(diameter));
				
				// findMatchingTyre also stores its result in matchingtyresData. When it returns
				// exactly one tyre, element 0 of that field is that tyre, and its load and speed
				// are filled in automatically.
				if(null != tyreSetSelector.getSelectedTyre() && null != findMatchingTyre(tyreSetSelector.getSelectedTyre().getWidth(),
						tyreSetSelector.getSelectedTyre().getAspectRatio(), tyreSetSelector.getSelectedTyre().getDiameter(),
						tyreSetSelector.getSelectedTyre().getLoadIndex())
						&& findMatchingTyre(tyreSetSelector.getSelectedTyre().getWidth(),
						tyreSetSelector.getSelectedTyre().getAspectRatio(), tyreSetSelector.getSelectedTyre().getDiameter(),
						tyreSetSelector.getSelectedTyre().getLoadIndex()).size() == 1) {
					if(null != matchingtyresData.get(0).getLoadIndex()) {
						loadButton.setText(matchingtyresData.get(0).getLoadIndex().toString());
						tyreSetSelector.getSelectedTyre().setLoadIndex(matchingtyresData.get(0).getLoadIndex());
					}
					if(null != matchingtyresData.get(0).getSpeedIndex()) {
						speedButton.setText(matchingtyresData.get(0).getSpeedIndex());
						tyreSetSelector.getSelectedTyre().setSpeedIndex(matchingtyresData.get(0).getSpeedIndex());
					}
					manageButtonsState(MMAStaticFields.TYRE_SPEED);
					manageButtonsState(MMAStaticFields.TYRE_LOAD);
				} else {
					// No single match: load goes back to its placeholder for a manual choice,
					// speed is disabled, and both values are reset to their unset markers.
					changeButtonState(loadButton, R.string.load, true);
					changeButtonState(speedButton, R.string.speed, false);
					
					tyreSetSelector.getSelectedTyre().setLoadIndex(-1);
					tyreSetSelector.getSelectedTyre().setSpeedIndex(null);
				}
				
				break;
			case MMAStaticFields.TYRE_ASPECT_RATIO:
				String ratio = data.getExtras().getString("SPECIFICATION");
				aspectRatioButton.setText(ratio);
				tyreSetSelector.getSelectedTyre().setAspectRatio(Integer.valueOf(ratio));
				// A new ratio invalidates the diameter and load below it, so both drop to -1. With
				// diameter -1, findMatchingTyre filters by width and ratio only.
				tyreSetSelector.getSelectedTyre().setDiameter(-1);
				tyreSetSelector.getSelectedTyre().setLoadIndex(-1);
				
				if(findMatchingTyre(tyreSetSelector.getSelectedTyre().getWidth(),
						tyreSetSelector.getSelectedTyre().getAspectRatio(), tyreSetSelector.getSelectedTyre().getDiameter(),
						tyreSetSelector.getSelectedTyre().getLoadIndex()).size() == 1) {
					if(null != matchingtyresData.get(0).getLoadIndex()) {
						loadButton.setText(matchingtyresData.get(0).getLoadIndex().toString());
						tyreSetSelector.getSelectedTyre().setLoadIndex(matchingtyresData.get(0).getLoadIndex());
					}
					if(null != matchingtyresData.get(0).getSpeedIndex()) {
						speedButton.setText(matchingtyresData.get(0).getSpeedIndex());
						tyreSetSelector.getSelectedTyre().setSpeedIndex(matchingtyresData.get(0).getSpeedIndex());
					}
					// Takes the single match's diameter unless that is -1.
					if(matchingtyresData.get(0).getDiameter() != -1) {
						tyreSetSelector.getSelectedTyre().setDiameter(matchingtyresData.get(0).getDiameter());
						diameterButton.setText(String.valueOf(matchingtyresData.get(0).getDiameter()));
					}
					manageButtonsState(MMAStaticFields.TYRE_SPEED);
					manageButtonsState(MMAStaticFields.TYRE_LOAD);
				} else if(tyreSetSelector.getDiameters(tyreSetSelector.getSelectedTyre().getWidth(),
						tyreSetSelector.getSelectedTyre().getAspectRatio()).size() == 1) {
					tyreSetSelector.getSelectedTyre().setDiameter(Integer.parseInt(tyreSetSelector.getDiameters(tyreSetSelector.getSelectedTyre().getWidth(),
							tyreSetSelector.getSelectedTyre().getAspectRatio()).get(0)));
					diameterButton.setText((CharSequence) tyreSetSelector.getDiameters(tyreSetSelector.getSelectedTyre().getWidth(),
							tyreSetSelector.getSelectedTyre().getAspectRatio()).get(0));
					
					changeButtonState(loadButton, R.string.load, true);
					changeButtonState(speedButton, R.string.speed, false);
				} else {
					// Otherwise load and speed are cleared and the user must pick a diameter next.
					tyreSetSelector.getSelectedTyre().setLoadIndex(-1);
					tyreSetSelector.getSelectedTyre().setSpeedIndex(null);
					
					changeButtonState(diameterButton, R.string.diameter, true);
					changeButtonState(loadButton, R.string.load, true);
					changeButtonState(speedButton, R.string.speed, false);
				}
				
				break;
			case MMAStaticFields.TYRE_WIDTH:
				String width = data.getExtras().getString("SPECIFICATION");
				widthButton.setText(width);
				// Replaces the selected tyre with one built from the width alone. Load and speed
				// are disabled and cleared, while manageButtonsState at the end resets aspect
				// ratio and diameter.
				tyreSetSelector.setSelectedTyre(new APITyre(Integer.valueOf(width)));
				changeButtonState(loadButton, R.string.load, false);
				changeButtonState(speedButton, R.string.speed, false);
				tyreSetSelector.getSelectedTyre().setLoadIndex(-1);
				tyreSetSelector.getSelectedTyre().setSpeedIndex(null);
				
				break;
			case MMAStaticFields.NUMBER_OF_TYRES:
				String numberOfTyres = data.getExtras().getString("SPECIFICATION");
				// The chosen label is turned back into a count, so a label starting with 3 gives
				// 3. The count is stored on the selected tyre set, not on the tyre.
				int numTyres = getNumberOfTyres(numberOfTyres);
				tyreSetSelector.getSelectedTyreSet().setNumberOfTyres(numTyres);
				setNumberOfTyresButtonText(numTyres);
				
				break;
			case MMAStaticFields.TYRE_LOAD:
				String load = data.getExtras().getString("SPECIFICATION");
				loadButton.setText(load);
				tyreSetSelector.getSelectedTyre().setLoadIndex(Integer.valueOf(load));
				
				// Width, ratio and diameter are already set, so adding the load can narrow the
				// match to one tyre. Example: 4 tyres share width and ratio, 3 of them have
				// diameter 16, and 1 of those has load 91; that tyre's speed is then taken. The
				// speed index is copied even when null, but the button text changes only for a
				// non-null speed.
				if(findMatchingTyre(tyreSetSelector.getSelectedTyre().getWidth(),
					tyreSetSelector.getSelectedTyre().getAspectRatio(), tyreSetSelector.getSelectedTyre().getDiameter(),
					tyreSetSelector.getSelectedTyre().getLoadIndex()).size() == 1) {
					if(null != matchingtyresData.get(0).getSpeedIndex()) {
						speedButton.setText(matchingtyresData.get(0).getSpeedIndex());
					}
					tyreSetSelector.getSelectedTyre().setSpeedIndex(matchingtyresData.get(0).getSpeedIndex());
					manageButtonsState(MMAStaticFields.TYRE_SPEED);
				}
				break;
			case MMAStaticFields.TYRE_SPEED:
				String speed = data.getExtras().getString("SPECIFICATION");
				speedButton.setText(speed);
				tyreSetSelector.getSelectedTyre().setSpeedIndex(speed);
				break;
			}
			// After the per-field handling, the chosen field is coloured as filled. A width choice
			// also enables aspect ratio and disables diameter. An aspect-ratio choice decides
			// whether diameter stays open for a choice.
			manageButtonsState(requestCode);
		}
	}
	
	/**
	 * Marks a field as filled by colouring it dark blue. The width and aspect-ratio cases also
	 * prepare the next field in the sequence.
	 */
	private void manageButtonsState(int specType) {
		switch (specType) {
		case MMAStaticFields.TYRE_WIDTH:
			widthButton.setTextColor(this.getResources().getColor(R.color.blue_dark));
			changeButtonState(aspectRatioButton, R.string.aspect_ratio,true);
			changeButtonState(diameterButton, R.string.diameter,false);
			// Choosing a width, here or while pre-filling, enables the validate button.
			validateButton.setEnabled(true);
			break;
		case MMAStaticFields.TYRE_ASPECT_RATIO:
			aspectRatioButton.setTextColor(this.getResources().getColor(R.color.blue_dark));
			// Diameter counts as settled, and is only coloured, when the selector has at most one
			// diameter for this width and ratio, or the last match held at most one tyre.
			// Otherwise diameter is reset to its placeholder and enabled.
			if (tyreSetSelector.getDiameters(tyreSetSelector.getSelectedTyre().getWidth(),
					tyreSetSelector.getSelectedTyre().getAspectRatio()) == null
					|| tyreSetSelector.getDiameters(tyreSetSelector.getSelectedTyre().getWidth(),
							tyreSetSelector.getSelectedTyre().getAspectRatio()).size() <= 1 || (matchingtyresData != null&&matchingtyresData.size() <= 1)) {
				diameterButton.setTextColor(this.getResources().getColor(R.color.blue_dark));
			} else {
				changeButtonState(diameterButton, R.string.diameter, true);
				Log.i("TAG", "TYRE_ASPECT_RATIO");
			}
			break;
		case MMAStaticFields.TYRE_DIAMETER:
			diameterButton.setTextColor(this.getResources().getColor(R.color.blue_dark));
			break;
		case MMAStaticFields.TYRE_LOAD:
			loadButton.setTextColor(this.getResources().getColor(R.color.blue_dark));
			break;
		case MMAStaticFields.TYRE_SPEED:
			speedButton.setTextColor(this.getResources().getColor(R.color.blue_dark));
			break;
		}
	}
	
	/**
	 * Both branches set the same text and colour state list and differ only in the enabled flag. A
	 * stringId of -1 keeps the current text.
	 */
	private void changeButtonState(Button button, int stringId, boolean enabled) {
		if (enabled) {
			button.setEnabled(true);
			if (stringId != -1) {
				button.setText(stringId);
			}
			button.setTextColor(getResources().getColorStateList(R.color.item_text_color_selector));
		} else {
			button.setEnabled(false);
			if (stringId != -1) {
				button.setText(stringId);
			}
			button.setTextColor(getResources().getColorStateList(R.color.item_text_color_selector));
		}
	}
	
	/**
	 * Copies the form fields into the selected tyre set before choosing a path from the launching
	 * extras. TYRE_SET_DATA updates the set and returns it as edited. VEHICLE_ID adds it and
	 * returns the set from the response as new. With neither extra the set is returned as new
	 * without any request. The account signature is passed with both requests. Only an
	 * IllegalStateException is caught here; it is logged and the activity stays open.
	 */
	private void validate() {
		try {
			MMAAccount userAccount = SessionHelper.getInstance().getAccount();
			
			setTyreSet();
			if (this.getIntent().hasExtra("TYRE_SET_DATA")) {
				tyreSetSelector.updateTyreSet(this, userAccount.getSignature(), tyreSetSelector.getSelectedTyreSet(), new TyreSetSelector.TyreSetsRequestListener() {
					
					@Override
					public void onTyreSetsRequestFinish(List<APITyreSet> tyreSets) {
						callActivityForResult(false, tyreSetSelector.getSelectedTyreSet());
					}
					
					@Override
					public void onTyreSetsRequestError(Exception exception) {
					}
					
					@Override
					public void onTyreSetsRequestCancel() {
					}
				});
			} else if (this.getIntent().hasExtra("VEHICLE_ID")) {
				
				tyreSetSelector.addTyreSetToAccount(this, userAccount.getSignature(), tyreSetSelector.getSelectedTyreSet(), new TyreSetSelector.TyreSetsRequestListener() {
					
					@Override
					public void onTyreSetsRequestFinish(List<APITyreSet> tyreSets) {
						// The first set of the response is what goes back to the caller as the new
						// set.
						callActivityForResult(true, tyreSets.get(0));
					}
					
					@Override
					public void onTyreSetsRequestError(Exception exception) {
						Toast.makeText(TyreSetFormActivity.this, "Oops, something went wrong, please try again", Toast.LENGTH_LONG).show();
					}
					
					@Override
					public void onTyreSetsRequestCancel() {
					}
				});
				
			} else {
				callActivityForResult(true, tyreSetSelector.getSelectedTyreSet());
			}
		} catch (IllegalStateException exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * Any state other than a checked summer button stores type 1, which matches the read side
	 * where 2 means summer. With no date picked on this screen an empty string is stored. The
	 * count is read back from the number-of-tyres button text, so it relies on the label set by
	 * setNumberOfTyresButtonText.
	 */
	private void setTyreSet() {
		APITyreSet tyreSet = tyreSetSelector.getSelectedTyreSet();
		if (summerTyreButton.isChecked())
			tyreSet.setTyreType(2);
		else
			tyreSet.setTyreType(1);
		if (purchaseDate != null) {
			// Written as yyyy-MM-dd, the same shape initVehicleSpec parses when the form is
			// reopened.
			String date = DateFormat.format("yyyy-MM-dd", purchaseDate.getTime()).toString();
			tyreSet.setPurchaseDate(date);
		} else {
			tyreSet.setPurchaseDate("");
		}
		String numberOfTyres = numberOfTyresButton.getText().toString();
		tyreSet.setNumberOfTyres(getNumberOfTyres(numberOfTyres));
	}
	
	// -1 when nothing is chosen, 99 for "more than four"
	private int getNumberOfTyres(String selectedValue) {
		int numberOfTyres = 0;
		if (selectedValue == null || selectedValue.equals(getString(R.string.number_of_tyres_imply))) {
			numberOfTyres = -1;
		} else if (selectedValue.equals(getString(R.string.more_than_four))) {
			numberOfTyres = 99;
		} else if (selectedValue.equals(getString(R.string.none)) || selectedValue.startsWith("0")) {
			numberOfTyres = 0;
		} else {
			// Any other label is read from its first character, so a label such as "3 tyres" gives
			// 3. A label that does not start with a digit throws NumberFormatException.
			numberOfTyres = Integer.valueOf(selectedValue.substring(0, 1));
		}
		return numberOfTyres;
	}
	
	/**
	 * Filters the selector's tyre catalogue by exact width and aspect ratio. A -1 in either
	 * argument means "not chosen" and gives an empty list, as does a missing catalogue.
	 */
	private List<APITyre> getTyresWithTyreOptions(int tyreWidth, int aspectRatio) {
		List<APITyre> goodTyres = new ArrayList<APITyre>();
		if(null != tyreSetSelector && null != tyreSetSelector.getTyres()) {
			for (APITyre tyreTemp : tyreSetSelector.getTyres()) {
				if(tyreWidth != -1 && aspectRatio != -1 && tyreTemp.getWidth() == tyreWidth && tyreTemp.getAspectRatio() == aspectRatio) {
					goodTyres.add(tyreTemp);
				}
			}
		}
		return goodTyres;
	}
	
	/**
	 * Narrows to an exact diameter; a diameter of -1 gives an empty list.
	 */
	private List<APITyre> getGoodTyresWithDiameter(List<APITyre> goodTyres, int diameter) {
		List<APITyre> goodTyresWithDiameter = new ArrayList<APITyre>();
		for (APITyre tyreTemp : goodTyres) {
			if(diameter != -1 && tyreTemp.getDiameter() == diameter) {
				goodTyresWithDiameter.add(tyreTemp);
			}
		}
		return goodTyresWithDiameter;
	}
	
	/**
	 * Applies the same filter as getGoodTyresWithDiameter but returns each match's load index as
	 * text, one entry per tyre. Two tyres with load 91 therefore give two "91" entries.
	 */
	private ArrayList<String> getGoodLoadsWithDiameter(List<APITyre> goodTyres, int diameter) {
		ArrayList<String> goodTyresWithDiameter = new ArrayList<String>();
		for (APITyre tyreTemp : goodTyres) {
			if(diameter != -1 && tyreTemp.getDiameter() == diameter) {
				goodTyresWithDiameter.add(tyreTemp.getLoadIndex().toString());
			}
		}
		return goodTyresWithDiameter;
	}
	
	/**
	 * Narrows in stages (width and ratio, then diameter, then load) and stops at the first stage
	 * that leaves at most one tyre or whose key is -1. Example: 5 tyres for width and ratio, 2 of
	 * them with diameter 16, and 1 of those with load 91 returns that single tyre; with diameter
	 * -1 all 5 are returned. The result is always stored in matchingtyresData, which callers read
	 * directly.
	 */
	private List<APITyre> findMatchingTyre(int width, int aspectRatio, int diameter, int load) {
		List<APITyre> goodTyres = getTyresWithTyreOptions(width, aspectRatio);
		if (goodTyres.size() > 1 && diameter != -1) {
			goodTyres = getGoodTyresWithDiameter(goodTyres, diameter);
			if (goodTyres.size() > 1 && load != -1) {
				// When the list already exists it is refilled in place, so any holder of the
				// previous result sees it change.
				if(null != matchingtyresData) {
					matchingtyresData.clear();
				} else {
					matchingtyresData = new ArrayList<APITyre>();
				}
				
				for (APITyre tyreTemp : goodTyres) {
					if (load != -1 && tyreTemp.getLoadIndex() == load) {
						matchingtyresData.add(tyreTemp);
					}
				}
				
				return matchingtyresData;
			} else {
				matchingtyresData = goodTyres;
				return matchingtyresData;
			}
		} else {
			Log.i("TAG", "NO DIAMETER" );
			matchingtyresData = goodTyres;
			return matchingtyresData;
		}
	}
	
	/**
	 * The extra key tells the caller whether the set is new or edited. The result code is 10, not
	 * RESULT_OK, so the caller has to check for that value.
	 */
	private void callActivityForResult(boolean isNewTyreSet, APITyreSet tyreSet) {
		Intent data = new Intent();
		if (isNewTyreSet) {
			data.putExtra("NEW_TYRE_SET", tyreSet);
		} else {
			data.putExtra("EDITED_TYRE_SET", tyreSet);
		}
		this.setResult(10, data);
		finish();
	}
	
	@Override
	public void onListItemSelectedListener(String key, String selectedElement) {
	}
	
	private void requestTyresList() {
		if (tyreSetSelector != null) {
			// All three callbacks are empty, so the form itself does not change when the request
			// ends.
			tyreSetSelector.requestTyreDataList(this, new TyreSetSelector.TyreListRequestListener() {
				
				@Override
				public void onTyresRequestFinish(List<APITyre> tyres) {
				}
				
				@Override
				public void onTyresRequestError(Exception exception) {
				}
				
				@Override
				public void onTyresRequestCancel() {
				}
			});
		}
	}
	
	protected void showDatePickerFragment() {
		// The picker reports the chosen date back through onDateSet on this activity.
		DialogFragment datePickerFragment = new DatePickerFragment(this);
		datePickerFragment.show(getSupportFragmentManager(), "datePicker");
	}
	
	@Override
	public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
		// getInstance returns a calendar set to now, so only year, month and day are replaced and
		// the time of day is kept. monthOfYear goes straight to Calendar.set, which counts months
		// from 0.
		purchaseDate = GregorianCalendar.getInstance();
		purchaseDate.set(year, monthOfYear, dayOfMonth);
		purchaseDateButton.setText(DateFormat.getDateFormat(this).format(purchaseDate.getTime()));
		purchaseDateButton.setTextColor(this.getResources().getColor(R.color.blue_dark));
	
	}
}
