/*
 * Holds the ordered list of itinerary locations behind a draggable form and rebuilds one
 * ItineraryStepView per location into the drag layout. Public methods change the list (show, add
 * before last, modify, delete), and refreshStepViews redraws it after first dropping blank
 * intermediate entries. Modify and delete do not redraw on their own, so callers need to follow
 * them with refreshStepViews. Drag swaps are mirrored into the list, and the two swapped views are
 * relabelled in place. The add-step and clear clicks only post events on the UI bus and do not
 * touch the list.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jmedeisis.draglinearlayout.DragLinearLayout;
import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.garvetor.android.utils.MLog;
import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.CurrentMTPLocation;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.common.ItineraryUtilsNG;
import com.telsavel.android.viamichelinmobile.itinerary.form.events.AddStepClickEvent;
import com.telsavel.android.viamichelinmobile.itinerary.form.events.ClearFormEvent;
import com.telsavel.android.viamichelinmobile.itinerary.form.helper.LocationFormHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItineraryFormStepView extends LinearLayout {

	@Bind(R.id.validate_itinerary_button)
	protected Button     validateButton;
	@Bind(R.id.drag_layout)
	protected DragLinearLayout dragLayout;
	
	/**
	 * Source of truth for the form; the view order and each step view's position index are kept in
	 * step with it. deletePositionAtIndex never shrinks it below two entries.
	 */
	private final List<MTPLocation> locations = new ArrayList<>();
	
    
    public ItineraryFormStepView(final Context context) {
        this(context, null);
    }

    public ItineraryFormStepView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItineraryFormStepView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_travel_step_form, this);

        // Binding must follow inflation, because the required views are looked up in the inflated
        // layout, and it must precede init, which uses dragLayout.
        ButterKnife.bind(this);
        
        this.init();
    }
    

	private void init() {
        
		this.loadDefaultStepViews();
		
        
        // The drag layout moves the views itself; this listener only updates their positions,
        // labels and pins, and the order of the list.
        this.dragLayout.setOnViewSwapListener( new DragLinearLayout.OnViewSwapListener() {
            
            @Override
            public void onSwap(final View firstView, final int firstPosition, final View secondView, final int secondPosition) {
                
            	final ItineraryStepView s1      = (ItineraryStepView) firstView;
                final ItineraryStepView s2		= (ItineraryStepView) secondView;
                
            	swapStepView(firstPosition, secondPosition, s1, s2);


            }
            
        });
		
	}
	
	public List<MTPLocation> getLocations() {
		// Returns a copy, so callers cannot change the form's list.
		return new ArrayList<>(locations);
	}

	private void swapStepView(final int firstPosition, final int secondPosition, final ItineraryStepView s1, final ItineraryStepView s2) {

		s1.setPosition(secondPosition);
		initPoiStep(secondPosition, s1);

		s2.setPosition(firstPosition);
		initPoiStep(firstPosition, s2);
		
		Collections.swap(locations, firstPosition, secondPosition);
		
		
		// Log
		for (int i=0; i<locations.size(); i++) {
			MLog.d( "TravelStepFormView", "loc%s: %s", i, locations.get(i).getFormattedAddress() );
		}
	}
	
	
	public void showStepLocations(final List<MTPLocation> stepLocations) {
		locations.clear();
		
		// Any input of fewer than two entries, including an empty list, is replaced by the default
		// locations.
		if(stepLocations.size() < 2){
			locations.addAll(LocationFormHelper.createLocationsWithDefaultValues());
		}else{
			locations.addAll(stepLocations);
		}

		//reset and display form
		refreshStepViews();
	}

	@OnClick(R.id.add_step_button)
    public void onClickAddStep(final View button) {
    	// Caps the form at eight locations; at eight or more the click is ignored. The list is not
    	// changed here; the event carries an empty location for whoever handles it.
    	if(locations.size() < 8){
    		VMMStatisticsHelper.addStep();
			BusUiProvider.getInstance().post(new AddStepClickEvent( LocationFormHelper.createEmptyLocation()));
		}
    }
	
	@OnClick(R.id.clear_iti_button)
    public void onClickClear(final View button) {
    	BusUiProvider.getInstance().post(new ClearFormEvent());
    }
	
	public Button getValidateButton() {
		return this.validateButton;
	}

	
	public void addLocationBeforeLastPosition(final MTPLocation location) {
    	// Inserts just before the final entry so that entry stays last: with [A, B, C] the new
    	// location goes to index 2, giving [A, B, X, C].
    	locations.add(locations.size()-1, location);
    	refreshStepViews();
	}
    
    public void loadDefaultStepViews(){
    	showStepLocations(LocationFormHelper.createLocationsWithDefaultValues());
    }
    
    public void refreshStepViews() {

    	// Delete unwanted blank fields (fields that weren't actually filled in)
    	deleteEmptyPositions();
    	
        // All step views are recreated, so positions, labels and pins are recomputed from the
        // current list order.
        dragLayout.removeAllViews();

        for (int position = 0; position < locations.size(); position++) {
            ItineraryStepView itineraryStepView = createStepView(position);
            dragLayout.addDragView(itineraryStepView, itineraryStepView.dragGrip);
        }
        
    }

    
    private ItineraryStepView createStepView(final int position) {
		
		final ItineraryStepView itineraryStepView = new ItineraryStepView(getContext());

		itineraryStepView.setPosition(position);
		
		MTPLocation mtpLocation = locations.get(position);
		
		// Location address
		final String formattedAddress = LocationUtils.getAddressForDisplay(getContext(), mtpLocation.toGeocodedLocation());
		itineraryStepView.adressText.setText(formattedAddress);
		itineraryStepView.setMtpLocation(mtpLocation);
		
		// Poi properties & logo
		this.initPoiStep(position, itineraryStepView);
		
		return itineraryStepView;
	}

	
	private void initPoiStep(final int position, final ItineraryStepView itineraryStepView) {
		// Poi properties & logo
		itineraryStepView.stepLabel.setText(ItineraryUtilsNG.INSTANCE.getStepLabel(position));

		if(position == 0){
			itineraryStepView.imgPoi.setBackgroundResource(R.drawable.iti_pin_green);
		}
		else if (position == locations.size() - 1) {
			itineraryStepView.imgPoi.setBackgroundResource(R.drawable.iti_pin_red);
		}
		else{
			itineraryStepView.imgPoi.setBackgroundResource(R.drawable.iti_pin_blue);
		}
		
	}
	
	
	
	
	
	
	public void modifyLocationAtPosition(final MTPLocation mtpLocation, final int selectedItemPostion) {
		// If mtp_location outside, or selected_item_position outside
		// we don't do anything
		
		if (selectedItemPostion != -1 && selectedItemPostion < locations.size() && mtpLocation != null) {
			locations.set(selectedItemPostion, mtpLocation);
		}
		
	}
	
	public void deletePositionAtIndex(final int selectedItemPosition) {
		// Refuses to go below two entries; no redraw happens here.
		if ( locations.size() > 2 && selectedItemPosition < locations.size()) {
			locations.remove(selectedItemPosition);
		}
	}
	
	
    private void deleteEmptyPositions() {
		// The first and last entries are never removed, only intermediate ones with an empty
		// address that are not the current-position marker.
		if (locations.size() > 2) {
			for (int i=1; i<locations.size()-1; i++) {
				final MTPLocation location = locations.get(i);
				
				// On supprime de la liste les champs vides, sauf pour la position actuelle
				if (addressIsEmpty(location)
						&& notCurrentLocation(location)) {
					// Trace for [A, blank, B, C]: the blank at index 1 is removed, giving [A, B,
					// C]; i drops to 0, and the loop increment rechecks index 1, which now holds
					// B.
					deletePositionAtIndex(i);
					// The next entry has shifted to index i
					i--;
				}
			}
		}
	}


	private boolean notCurrentLocation(final MTPLocation location) {
		return !(location instanceof CurrentMTPLocation);
	}


	private boolean addressIsEmpty(final MTPLocation location) {
		// Empty means the concatenated address of the geocoded form is null or of zero length.
		return TextUtils.isEmpty(LocationUtils.getConcatenatedAddress(location.toGeocodedLocation()));
	}	 

}
