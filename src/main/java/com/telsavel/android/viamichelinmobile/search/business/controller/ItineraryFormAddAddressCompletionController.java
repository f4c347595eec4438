/*
 * Applies an address picked in search to the itinerary form's steps, either inserting it before
 * the last step or replacing the step at a remembered position. Callers choose the mode with
 * addAddress or modifyAddress before the search, each selection clears it again, and saveState and
 * restore carry it across recreation in a Bundle.
 */
package com.telsavel.android.viamichelinmobile.search.business.controller;

import android.os.Bundle;

import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.itinerary.form.ItineraryFormStepView;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;
import com.telsavel.android.viamichelinmobile.search.business.events.AddressSelectionFinishedForItiFormEvent;

public class ItineraryFormAddAddressCompletionController implements AddressCompletionBusListener {
    private static final String SEARCH_ADD_STEP_KEY = "SEARCH_ADD_STEP_KEY";
    private static final String SELECTED_POSITION_KEY = "SELECTED_POSITION_KEY";
    private ItineraryFormStepView itineraryFormStepView;
    /**
     * When true a selection is inserted, and selectedPosition is not used.
     */
    private boolean addAddrresses = false;
    /**
     * -1 means no step was chosen; the value is passed unchanged to modifyLocationAtPosition.
     */
    private int selectedPosition = -1;

    @Override
    public void onAddressSelected(Address selectedAddress) {
        VMMStatisticsHelper.sendFavoriteAddressStat(selectedAddress);
        if (addAddrresses) {
            // setItineraryFormStepView must have been called before any selection arrives.
            itineraryFormStepView.addLocationBeforeLastPosition(selectedAddress.getMTPLocation());
        } else {
            itineraryFormStepView.modifyLocationAtPosition(selectedAddress.getMTPLocation(), selectedPosition);
        }
        itineraryFormStepView.refreshStepViews();
        // Resetting here makes each add or modify request apply to a single selection only.
        onSearchFinished();
    }

    public void modifyAddress(int position){
        selectedPosition = position;
    }

    public void addAddress(){
        addAddrresses = true;
    }

    public void onSearchFinished() {
        selectedPosition = -1;
        addAddrresses = false;
    }

    public void restore(Bundle bundle){
        if(bundle != null) {
            // The defaults equal the reset state, so a bundle without these keys leaves no pending
            // request.
            addAddrresses = bundle.getBoolean(SEARCH_ADD_STEP_KEY,false);
            selectedPosition = bundle.getInt(SELECTED_POSITION_KEY,-1);
        }
    }

    public void saveState(Bundle bundle){
        bundle.putBoolean(SEARCH_ADD_STEP_KEY, addAddrresses);
        bundle.putInt(SELECTED_POSITION_KEY, selectedPosition);
    }


    public void onEventMainThread(AddressSelectionFinishedForItiFormEvent event) {
        onAddressSelected(event.getSelectedAddress());
    }

    public void setItineraryFormStepView(ItineraryFormStepView itineraryFormStepView) {
        this.itineraryFormStepView = itineraryFormStepView;
    }
}
