/*
 * Holds an itinerary as a departure, an ordered list of intermediate steps and a destination.
 * Steps can be added, removed or cleared without touching the two endpoints. The list constructor
 * splits an ordered sequence into these parts, and getLocationsOfItinerary joins them back in the
 * same order. The itinerary is valid only when both endpoints and every step have resolved
 * coordinates. Parceling writes the departure, then the steps, then the destination, and reading
 * follows that order.
 */
package com.telsavel.android.viamichelinmobile.business;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LocationStages implements Parcelable {

	private Location			mDepartureLocation	= null;
	private Location			mDestinationLocation	= null;
	private ArrayList<Location>	mStepsLocation		= new ArrayList<Location>();

	public LocationStages() {
	}
	
	private LocationStages(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * The first element becomes the departure, the last becomes the destination, and anything
	 * between becomes steps in order. With 4 elements, indices 1 and 2 are steps; with 2 elements
	 * there are none.
	 */
	public LocationStages(List<Location> locationStages) throws IllegalArgumentException {
		if (locationStages == null || locationStages.size() < 2) {
			throw new IllegalArgumentException("LocationStages must not be null and must contains at least 2 Locations");
		}

		for (int i = 0, locationListSize = locationStages.size(); i < locationListSize; i++) {
			if (i == 0)
				mDepartureLocation = locationStages.get(i);
			else if (i == locationStages.size() - 1)
				mDestinationLocation = locationStages.get(i);
			else
				mStepsLocation.add(locationStages.get(i));
		}
	}

	public void addStage(Location l) {
		mStepsLocation.add(l);
	}

	/**
	 * The position indexes the steps only, so 0 is the first intermediate stop, not the departure.
	 */
	public void removeStage(int position) {
		mStepsLocation.remove(position);
	}

	/**
	 * Walks backward so that removing an entry does not shift indices not yet visited.
	 */
	public void cleanStages() {
		for (int i = mStepsLocation.size() - 1; i >= 0; i--) {
			if (mStepsLocation.get(i) == null) {
				removeStage(i);
			}
		}
	}

	/**
	 * Returns a new list, so changing it leaves this object as it is. Unset endpoints are added as
	 * null entries.
	 */
	public List<Location> getLocationsOfItinerary() {
		List<Location> locations = new ArrayList<Location>();
		locations.add(mDepartureLocation);
		locations.addAll(mStepsLocation);
		locations.add(mDestinationLocation);
		return locations;
	}

	public Location getDepartureLocation() {
		return mDepartureLocation;
	}

	public void setDepartureLocation(Location departureLocation) {
		this.mDepartureLocation = departureLocation;
	}

	public Location getDestinationLocation() {
		return mDestinationLocation;
	}

	public void setDestinationLocation(Location destinationLocation) {
		this.mDestinationLocation = destinationLocation;
	}

	/**
	 * Returns the live list, so changes made through it alter this itinerary.
	 */
	public ArrayList<Location> getStepsLocation() {
		return this.mStepsLocation;
	}
	
	/**
	 * Steps are checked only after both endpoints pass, and any null or unresolved step makes the
	 * itinerary invalid.
	 */
	public boolean areLocationsValid() {
		boolean isItineraryValid;
		isItineraryValid = mDepartureLocation != null && mDepartureLocation.areCoordinatesResolved() && mDestinationLocation != null && mDestinationLocation.areCoordinatesResolved();

		if (isItineraryValid) {
			for (int i = 0; i < mStepsLocation.size(); i++) {
				if (mStepsLocation.get(i) == null || !mStepsLocation.get(i).areCoordinatesResolved())
					return false;
			}
		} 
		
		return isItineraryValid;
	}
	
	/**
	 * Always counts the two endpoints, even when they are null, so after clear() this returns 2.
	 */
	public int getStagesCount() {
		return mStepsLocation.size()+2;
	}

	public void clear() {
		mDepartureLocation = null;
		mDestinationLocation = null;
		mStepsLocation.clear();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mDepartureLocation, flags);
		dest.writeList(mStepsLocation);
		dest.writeParcelable(mDestinationLocation, flags);
	}

	protected void readFromParcel(Parcel source) {
		// Reads in the order writeToParcel wrote: departure, steps, destination.
		mDepartureLocation = source.readParcelable(null);
		mStepsLocation = source.readArrayList(null);
		mDestinationLocation = source.readParcelable(null);
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
        // Uses getClass, so an instance of a subclass never equals a plain LocationStages.
        if (o == null || getClass() != o.getClass()) return false;

        LocationStages that = (LocationStages) o;

        if (mDepartureLocation != null ? !mDepartureLocation.equals(that.mDepartureLocation) : that.mDepartureLocation != null) return false;
        if (mDestinationLocation != null ? !mDestinationLocation.equals(that.mDestinationLocation) : that.mDestinationLocation != null) return false;
        return !(mStepsLocation != null ? !mStepsLocation.equals(that.mStepsLocation) : that.mStepsLocation != null);
		
	}
	
	@Override
	public int hashCode() {
		int result = mDepartureLocation != null ? mDepartureLocation.hashCode() : 0;
	    result = 31 * result + (mDestinationLocation != null ? mDestinationLocation.hashCode() : 0);
	    result = 31 * result + (mStepsLocation != null ? mStepsLocation.hashCode() : 0);
	    return result;
	}
	
	public static final Parcelable.Creator<LocationStages> CREATOR = new Parcelable.Creator<LocationStages>() {
		public LocationStages createFromParcel(Parcel source) {
			return new LocationStages(source);
		}

		public LocationStages[] newArray(int size) {
			return new LocationStages[size];
		}
	};
}
