package com.telsavel.android.viamichelinmobile.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.UndoAdapter;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.business.Location;
import com.telsavel.android.viamichelinmobile.util.ItineraryUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rows of the itinerary form: the departure, the steps and the destination, each with its address
 * (or the current location), a handle to move it and, once swiped away, its undo row. Tapping an
 * address asks the listener to search another one for that row.
 */
public class ItineraryLocationsAdapter extends ArrayAdapter<Location> implements UndoAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	private final OnLocationButtonClickListener listener;

	public ItineraryLocationsAdapter(Context context, List<Location> locations, OnLocationButtonClickListener listener) {
		super(new ArrayList<Location>(locations));
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	/** The form's first rows: from the current location (labelled so) to an empty destination. */
	public static List<Location> initLocations(String currentLocationLabel) {
		final Location departure = new Location();
		departure.setUnverifiedAddress(currentLocationLabel);
		departure.setType(Location.TYPE_CURRENT_LOCATION);
		final List<Location> locations = new ArrayList<Location>();
		locations.add(departure);
		locations.add(new Location());
		return locations;
	}

	@Override
	public long getItemId(int position) {
		return System.identityHashCode(getItem(position));
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.itinerary_location_row, parent, false);
		TextView title = (TextView) view.findViewById(R.id.locationTitle);
		title.setText(position == 0 ? R.string.departure : position == getCount() - 1 ? R.string.destination : R.string.stage);
		Button address = (Button) view.findViewById(R.id.locationEdit);
		address.setText(getItem(position).getConcatenatedAddress());
		address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItineraryStepListItemClick(v);
				}
			}
		});
		return view;
	}

	@Override
	public View getUndoView(int position, View convertView, ViewGroup parent) {
		return convertView != null ? convertView : inflater.inflate(R.layout.itinerary_location_undo_row, parent, false);
	}

	@Override
	public View getUndoClickView(View view) {
		return view.findViewById(R.id.undo_button);
	}

	public List<Location> getAll() {
		return getItems();
	}

	/** A new step goes just before the destination. */
	public void addStep(Location step) {
		add(getCount() - 1, step);
	}

	public void reverseItineraries() {
		Collections.reverse(getItems());
		notifyDataSetChanged();
	}

	public void removeAllEmptyLocations() {
		for (int i = getCount() - 1; i >= 0; i--) {
			if (isEmpty(getItem(i))) {
				remove(i);
			}
		}
	}

	public void removeDuplicates() {
		setLocations(ItineraryUtils.removeDuplicates(getItems()));
	}

	public boolean hasOneOrMoreItemSetAtCurrentLocation() {
		for (Location location : getItems()) {
			if (location.getType() == Location.TYPE_CURRENT_LOCATION) {
				return true;
			}
		}
		return false;
	}

	/** The first row without an address, or -1. */
	public int getIndexOfFirstEmptyLocation() {
		for (int i = 0; i < getCount(); i++) {
			if (isEmpty(getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	/** The next row after the given one whose address has no coordinates yet, or the row count. */
	public int getIndexOfNextUnresolvedAddress(int index) {
		for (int i = index + 1; i < getCount(); i++) {
			if (!getItem(i).areCoordinatesResolved()) {
				return i;
			}
		}
		return getCount();
	}

	public void updateLocation(int position, Location location) {
		if (position >= 0 && position < getCount()) {
			getItems().set(position, location);
			notifyDataSetChanged();
		}
	}

	/** The rows at the current location take its coordinates. */
	public void updateCurrentLocation(Location currentLocation) {
		for (int i = 0; i < getCount(); i++) {
			Location location = getItem(i);
			if (location.getType() == Location.TYPE_CURRENT_LOCATION) {
				location.setGeoLocation(currentLocation.getLongitude(), currentLocation.getLatitude(), currentLocation.getPrecision());
			}
		}
		notifyDataSetChanged();
	}

	public void setLocations(List<Location> locations) {
		getItems().clear();
		getItems().addAll(locations);
		notifyDataSetChanged();
	}

	private static boolean isEmpty(Location location) {
		return location == null || TextUtils.isEmpty(location.getConcatenatedAddress());
	}

	/** Told when the address of a row is tapped. */
	public interface OnLocationButtonClickListener {
		void onItineraryStepListItemClick(View v);
	}
}
