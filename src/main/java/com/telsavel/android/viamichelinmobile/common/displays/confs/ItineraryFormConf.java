/*
 * Holds the itinerary form state: route options, the ordered list of locations and a saved Bundle
 * for restoring address completion. The location list is read by position, with the departure at
 * index 0 and the arrival at index 1. createItineraryFormConf either converts the request options
 * of existing itinerary info or starts a new form from default options.
 */
package com.telsavel.android.viamichelinmobile.common.displays.confs;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.viamichelinmobile.itinerary.form.helper.LocationFormHelper;
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.summary.business.ItiOptionConvertor;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;

import java.util.List;

public class ItineraryFormConf extends AbstractBaseConf {
	/*
	 * Define itineraryOptions of the form
	*/
	private ItineraryOptions itineraryOptions;
	private List<MTPLocation> locations;
	/**
	 * Stays null until a state is saved, so readers must handle null.
	 */
	private Bundle addressCompletionControllerState;

	public ItineraryFormConf() {
		// The default list must have at least two entries, or setDeparture and setArrival throw
		// IndexOutOfBoundsException.
		this.locations = LocationFormHelper.createLocationsWithDefaultValues();
		this.addressCompletionControllerState = null;
	}

	@Override
	public Boolean isVisible() {
		return super.isVisible();
	}

	public ItineraryOptions getItineraryOptions() {
		return itineraryOptions;
	}

	public void setItineraryOptions(ItineraryOptions itineraryOptions) {
		this.itineraryOptions = itineraryOptions;
	}

	/**
	 * Replaces the first entry in place; the list must allow set and hold at least one element.
	 */
	public void setDeparture(MTPLocation departure){
		getLocations().set(0,departure);
	}
	public List<MTPLocation> getLocations() {
		return locations;
	}

	/**
	 * Any replacement list must keep the departure-then-arrival order and hold at least two
	 * entries.
	 */
	public void setLocations(List<MTPLocation> locations) {
		this.locations = locations;
	}

	/**
	 * Replaces the second entry, so the list needs at least two elements.
	 */
	public void setArrival(MTPLocation arrival){
		getLocations().set(1,arrival);
	}

	@NonNull
	public static ItineraryFormConf createItineraryFormConf(FragmentActivity ctx, ItinerariesInfos infos) {
		ItineraryFormConf itineraryFormConf;
		if(infos != null){
			itineraryFormConf = ItiOptionConvertor.convertTravelRequestOptionToItineraryFormConf(ctx, infos.getRequestOption());
		}else {
			itineraryFormConf = new ItineraryFormConf();
			itineraryFormConf.setItineraryOptions(new ItineraryOptions(ctx));
		}
		return itineraryFormConf;
	}

	public Bundle getAddressCompletionControllerState() {
		return addressCompletionControllerState;
	}

	public void setAddressCompletionControllerState(Bundle addressCompletionControllerState) {
		this.addressCompletionControllerState = addressCompletionControllerState;
	}
}
