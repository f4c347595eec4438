/*
 * Displays one set of alternative itineraries as a route chooser (SuggestedRouteView) above a
 * detailed view of the selected route, with a toggle that folds the content away. The set and
 * selected index come from the arguments in onCreate, saved state replaces them when the view is
 * recreated, and the host can push new data through the public updateUiWithNewData. The
 * isNewItinerary flag is shared by these paths: it is set when the data is new, consumed by
 * onStart to repaint, and forwarded to DetailedItineraryView.start. Route-change listeners are
 * registered in onStart and removed in onStop, and the host activity must implement
 * ChangeRouteListener.
 */
package com.telsavel.android.viamichelinmobile.tablet;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.business.Itinerary;
import com.telsavel.android.viamichelinmobile.business.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.business.ItineraryWithAlternatives;
import com.telsavel.android.viamichelinmobile.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.util.ItineraryUtils;
import com.telsavel.android.viamichelinmobile.view.DetailedItineraryView;
import com.telsavel.android.viamichelinmobile.view.SuggestedRouteView;

import java.util.List;

/**
 * Implements ChangeRouteListener so that a route picked in its own SuggestedRouteView also updates
 * the detailed view.
 */
public class ItineraryDetailFragment extends Fragment implements SuggestedRouteView.ChangeRouteListener {
   
	
    /**
     * Both keys are used for the argument bundle and for the saved-state bundle, so the two stay
     * interchangeable.
     */
    private static final String ITINERARY_WITH_ALTERNATIVES_KEY = "ITINERARY_WITH_ALTERNATIVES_KEY";
    private static final String ITINERARY_INDEX_KEY = "ITINERARY_INDEX_KEY";
    
    /**
     * Position of the selected route in itineraryWithAlternatives.getItineraries(); -1 counts as
     * not initialized.
     */
    private int itineraryIndex;
    private ItineraryWithAlternatives itineraryWithAlternatives;
    /**
     * True when the data has not been shown yet; onStart repaints once and then clears it.
     */
    private boolean isNewItinerary;
    private DetailedItineraryView detailedItineraryView;
    private SuggestedRouteView suggestedRouteView;
    /**
     * The host activity, cast in bindChangeRouteListener; it is registered while the fragment is
     * started.
     */
    private SuggestedRouteView.ChangeRouteListener listener;
    private ToggleButton foldingButton;
    private View content;
    protected PreferencesManager preferencesManager;
    
    /**
     * The values go into the arguments bundle, which onCreate reads back and which Android hands
     * back to a recreated fragment.
     */
    public static ItineraryDetailFragment newInstance(final int itineraryIndex, final ItineraryWithAlternatives itineraryWithAlternatives) {
        Bundle args = createArgs(itineraryIndex, itineraryWithAlternatives);
        ItineraryDetailFragment frag = new ItineraryDetailFragment();
        frag.setArguments(args);
        return frag;
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragmentWithArguments();
        // at creation, always true
        isNewItinerary = true;
    }
    
    /**
     * Requires a bundle and data that pass areMembersInitialized, otherwise creation fails with
     * IllegalStateException.
     */
    private void initFragmentWithArguments() throws IllegalStateException {
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException("Argument's Bundle must not be null");
        }
        // retrieving args
        itineraryIndex = args.getInt(ITINERARY_INDEX_KEY, 0);
        itineraryWithAlternatives = args.getParcelable(ITINERARY_WITH_ALTERNATIVES_KEY);
        //  precondition before next steps
        if(!areMembersInitialized()) {
            throw new IllegalStateException("Argument's Bundle must contain keys : ITINERARY_INDEX_KEY and ITINERARY_WITH_ALTERNATIVES_KEY");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_itinerary_detail, null, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The itinerary set and the index are saved. After recreation the latest set comes
        // back together with the latest selected index.
        if(savedInstanceState != null && savedInstanceState.getParcelable(ITINERARY_WITH_ALTERNATIVES_KEY) != null){
            // The saved set takes priority over the arguments; if no index was saved, the index
            // from the arguments is kept.
            itineraryWithAlternatives = savedInstanceState.getParcelable(ITINERARY_WITH_ALTERNATIVES_KEY); 
            itineraryIndex = savedInstanceState.getInt(ITINERARY_INDEX_KEY, itineraryIndex);
        }
        preferencesManager = new PreferencesManager(getActivity());
        // init members of the fragment
        // this method is called each time the fragment appears :(
        detailedItineraryView = (DetailedItineraryView)view.findViewById(R.id.detailedItineraryView);
        suggestedRouteView = (SuggestedRouteView) view.findViewById(R.id.suggestedRouteView);
        content = view.findViewById(R.id.content);
        foldingButton = (ToggleButton) view.findViewById(R.id.tab_navigation_toggle_fragment);
        // Checked means folded: the stored preference is the opposite of isChecked, so checked
        // stores false (closed) and hides the content.
        foldingButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updatePreferences(!isChecked);
                if(isChecked){
                    content.setVisibility(View.GONE);
                } else {
                    content.setVisibility(View.VISIBLE);
                }
            }
        });
        // On a tablet the saved fold state is restored: a stored true (open) gives
        // setChecked(false) and visible content. The listener runs only if the checked state
        // actually changes.
        if(areMembersInitialized()) {
            suggestedRouteView.setCurrentItineraryIndex(itineraryIndex);
            // fill the sub view with data
            suggestedRouteView.setItineraries(itineraryWithAlternatives.getItineraries(), itineraryWithAlternatives.getOptions());
            // pass relevant params to sub-fragment
            detailedItineraryView.start(itineraryIndex, itineraryWithAlternatives, isNewItinerary);
            if(getResources().getBoolean(R.bool.is_tablet)){
                foldingButton.setChecked(!preferencesManager.getItineraryDetailsFragmentStatus());
            }
        }
    }
    
    private boolean areMembersInitialized(){
        // The data must also pass its own isOkForDisplay check before anything is drawn.
        return itineraryIndex != -1 && itineraryWithAlternatives.isOkForDisplay();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Repaints only when data is new, so returning from the background with unchanged data
        // skips the redraw.
        if(isNewItinerary){
            updateUiWithNewData();
            isNewItinerary = false;
        }
        bindChangeRouteListener();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        unbindChangeRouteListener();
    }
    
    @Override
    public void onDestroy() {
        // Runs before super.onDestroy so the route view is cleaned up while the fragment is still
        // valid.
        suggestedRouteView.onDestroy();
        super.onDestroy();
    }
    
    /**
     * A host that does not implement the interface fails here with a clearer message. The activity
     * is added before the fragment itself.
     */
    private void bindChangeRouteListener() throws ClassCastException {
        try {
            this.setOnChangeRouteListener((SuggestedRouteView.ChangeRouteListener) getActivity());
            this.suggestedRouteView.addOnChangeRouteListener(listener);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement SuggestedRouteView.ChangeRouteListener");
        }
        this.suggestedRouteView.addOnChangeRouteListener(this);
    }
    
    /**
     * Mirrors bindChangeRouteListener so that repeated start/stop cycles do not pile up
     * registrations.
     */
    private void unbindChangeRouteListener() {
        this.suggestedRouteView.removeOnChangeRouteListener(listener);
        this.suggestedRouteView.removeOnChangeRouteListener(this);
    }
    
    private void setOnChangeRouteListener(final SuggestedRouteView.ChangeRouteListener listener) {
        this.listener = listener;
    }
    
    private void updateUiWithNewData() {
        if (areMembersInitialized()) {
            ItineraryOptions itineraryOptions = itineraryWithAlternatives.getOptions();
            List<Itinerary> itineraries = itineraryWithAlternatives.getItineraries();
            suggestedRouteView.setItineraries(itineraries, itineraryOptions);
            detailedItineraryView.start(itineraryIndex, itineraryWithAlternatives, isNewItinerary);
        }
    }
    
    /**
     * Updates the Fragment UI with specific itinerary data.
     * 
     * @param isNewItinerary
     *            Not used; the itinerary is considered new when the data differs from the current one.
     * @param index
     *            The selected itinerary index.
     * @param newItineraryWithAlternatives
     *            The itineraries to display.
     */
    public void updateUiWithNewData(final boolean isNewItinerary, final int index, final ItineraryWithAlternatives newItineraryWithAlternatives) {
        // Only a different set replaces the current one and marks it new. For example, the same
        // set with index 2 just moves the selection, and isNewItinerary stays unchanged.
        if (!ItineraryUtils.areListsOfItinerariesWithAlternativesEqual(itineraryWithAlternatives, newItineraryWithAlternatives)) {
            itineraryWithAlternatives = newItineraryWithAlternatives;
            this.isNewItinerary = true;
        }
        // The index is applied even when the data is unchanged.
        this.itineraryIndex = index;
        // The repaint runs at once, whatever the lifecycle state, and is skipped if the data fails
        // areMembersInitialized.
        updateUiWithNewData();
    }
    
    private static Bundle createArgs(final int itineraryIndex, final ItineraryWithAlternatives itineraryWithAlternatives) {
        Bundle args = new Bundle();
        args.putInt(ITINERARY_INDEX_KEY, itineraryIndex);
        args.putParcelable(ITINERARY_WITH_ALTERNATIVES_KEY, itineraryWithAlternatives);
        return args;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the latest pushed set and index, which onViewCreated reads back after recreation.
        outState.putParcelable(ITINERARY_WITH_ALTERNATIVES_KEY, itineraryWithAlternatives);
        outState.putInt(ITINERARY_INDEX_KEY, itineraryIndex);
    }
    
    /**
     * Shows the quick action on the "selected" itinerary navigation panel.
     * 
     * @param names
     *            Strings to display in the quick action
     * @param itineraryIndex
     *            The selected itinerary index in the result list
     * @param time
     *            The selected item in the itinerary
     */
    public void showQuickAction(final List<String> names, final int itineraryIndex, final int time) throws IllegalArgumentException {
        // Valid indexes run from 0 to size - 1; with 3 itineraries, 3 or -1 throws.
        final int numberOfItineraries = itineraryWithAlternatives.getItineraries().size();
        if (itineraryIndex >= numberOfItineraries || itineraryIndex < 0) {
            throw new IllegalArgumentException("itinerary's index should be at least 0 and inferior to itineraries.size()");
        }
        // The check covers calls made before onViewCreated has looked up the view.
        if (suggestedRouteView != null) {
            suggestedRouteView.showVerticalQuickAction(names, itineraryIndex, time, getActivity());
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	 // Sets the fragment title and icon in the actionbar, according to the currently displayed fragment
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if(actionBar != null) {
        	actionBar.setDisplayHomeAsUpEnabled(true);
            // Sets the application icon
            actionBar.setIcon(R.drawable.bib_support);
            // Displays the appropriate title
            actionBar.setTitle(getActionBarTitle());
        }
    }
    
    /**
     * Phones show the road sheet title; any other layout shows the application name.
     */
    public String getActionBarTitle(){
		// Tablet or phone?
		if(getResources().getBoolean(R.bool.is_phone)) {
			return getString(R.string.itinerary_roadsheet);
		}
		else {
			return getString(R.string.app_name);
		}
	}
    
    protected void updatePreferences(boolean isOpen) {
        // Only tablets persist the fold state, which matches onViewCreated restoring it only on
        // tablets.
        if(getResources().getBoolean(R.bool.is_tablet)){
            preferencesManager.setItineraryDetailFragmentStatus(isOpen);
        }
    }

    @Override
    public void onChangeRoute(int index) {
        // The user picked another route from the same set, so the data is not new and only the
        // selection and detail view change.
        itineraryIndex = index;
        isNewItinerary = false;
        updateUiWithNewData();
    }

    @Override
    public boolean getIsNewRouteUIInterfaceRequest() {
        // Always false, so this fragment never asks for a new route interface.
        return false;
    }

    @Override
    public void clearNewRouteUiInterfaceRequestBoolean() {
    }
    
}
