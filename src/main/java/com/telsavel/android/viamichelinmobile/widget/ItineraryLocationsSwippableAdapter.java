package com.telsavel.android.viamichelinmobile.widget;

import android.content.Context;

import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.SimpleSwipeUndoAdapter;
import com.telsavel.android.viamichelinmobile.business.Location;

import java.util.List;

/**
 * The itinerary form's rows ({@link ItineraryLocationsAdapter}) in a list where a step swiped away can
 * be brought back before it is removed (the dismiss callback removes it).
 */
public class ItineraryLocationsSwippableAdapter extends SimpleSwipeUndoAdapter {

	private final ItineraryLocationsAdapter locationsAdapter;

	private ItineraryLocationsSwippableAdapter(ItineraryLocationsAdapter locationsAdapter, Context context, OnDismissCallback dismissCallback) {
		super(locationsAdapter, context, dismissCallback);
		this.locationsAdapter = locationsAdapter;
	}

	public static ItineraryLocationsSwippableAdapter newInstance(Context context, List<Location> locations,
			ItineraryLocationsAdapter.OnLocationButtonClickListener listener, OnDismissCallback dismissCallback) {
		return new ItineraryLocationsSwippableAdapter(new ItineraryLocationsAdapter(context, locations, listener), context, dismissCallback);
	}

	@Override
	public Location getItem(int position) {
		return locationsAdapter.getItem(position);
	}

	public List<Location> getAll() {
		return locationsAdapter.getAll();
	}

	public void addStep(Location step) {
		locationsAdapter.addStep(step);
	}

	public void reverseItineraries() {
		locationsAdapter.reverseItineraries();
	}

	public void removeAllEmptyLocations() {
		locationsAdapter.removeAllEmptyLocations();
	}

	public void removeDuplicates() {
		locationsAdapter.removeDuplicates();
	}

	public boolean hasOneOrMoreItemSetAtCurrentLocation() {
		return locationsAdapter.hasOneOrMoreItemSetAtCurrentLocation();
	}

	public int getIndexOfFirstEmptyLocation() {
		return locationsAdapter.getIndexOfFirstEmptyLocation();
	}

	public int getIndexOfNextUnresolvedAddress(int index) {
		return locationsAdapter.getIndexOfNextUnresolvedAddress(index);
	}

	public void updateLocation(int position, Location location) {
		locationsAdapter.updateLocation(position, location);
	}

	public void updateCurrentLocation(Location currentLocation) {
		locationsAdapter.updateCurrentLocation(currentLocation);
	}

	public void setLocations(List<Location> locations) {
		locationsAdapter.setLocations(locations);
	}

	public void clear() {
		locationsAdapter.clear();
	}

	public void remove(int position) {
		locationsAdapter.remove(position);
	}
}
