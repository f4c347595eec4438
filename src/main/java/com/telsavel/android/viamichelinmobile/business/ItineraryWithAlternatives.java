package com.telsavel.android.viamichelinmobile.business;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;
import com.telsavel.android.viamichelinmobile.util.ItineraryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A route and its results. locations holds the departure at index 0, the destination last and the
 * steps in between. itineraries holds the computed alternatives.
 */
public class ItineraryWithAlternatives implements Parcelable {

    private List<Itinerary> itineraries;
    private List<Location> locations;
    private ItineraryOptions options;

    /**
     * Starts with options built from the context and an empty location list. Itineraries stay null
     * unless set. Lists are stored as given, not copied.
     */
    public static class Builder {
        private ItineraryOptions options;
        private List<Location> locations;
        private List<Itinerary> itineraries;

        public Builder(Context context) {
            this.options = new ItineraryOptions(context);
            this.locations = new ArrayList<Location>();
        }

        public Builder setItineraryList(List<Itinerary> itineraryList) {
            this.itineraries = itineraryList;

            return this;
        }

        public Builder setLocationList(List<Location> locationList) {
            this.locations = locationList;

            return this;
        }

        public Builder setOptions(ItineraryOptions options) {
            this.options = options;

            return this;
        }

        public ItineraryWithAlternatives build() {
            // Missing members are only logged. The object is still built with nulls.
            if (this.itineraries == null || this.locations == null || this.options == null) {
                Log.w(ItineraryWithAlternatives.class.getSimpleName(), "One or more members have not been initialized");
            }
            return new ItineraryWithAlternatives(this.itineraries, this.options, this.locations);
        }

    }

    private ItineraryWithAlternatives() {

    }

    private ItineraryWithAlternatives(List<Itinerary> itineraries, ItineraryOptions options, List<Location> locations) {
        this.itineraries = itineraries;
        this.locations = locations;
        this.options = options;
    }

    public List<Itinerary> getItineraries() {
        return itineraries;
    }

    public ItineraryOptions getOptions() {
        return options;
    }

    public List<Location> getLocations() {
        return locations;
    }

    /**
     * Throws if itineraries is null or the index is out of range.
     */
    public Itinerary getItinerary(int index) {
        return itineraries.get(index);
    }

    public void setItineraries(List<Itinerary> itineraries) {
        this.itineraries = itineraries;
    }

    /**
     * Sets the iternary polyline of the itinerary at the given index
     * 
     * @param positionInList The position of the itinerary in the list
     * @param itineraryPolyline The polyline of the associated itinerary
     */
    public void setItineraryPolyline(int positionInList, List<APIItineraryPoint> itineraryPolyline) {
        // A null list, a null entry or an index at or beyond the size is ignored.
        if (itineraries != null && itineraries.size() > positionInList && itineraries.get(positionInList) != null) {
            itineraries.get(positionInList).setItineraryPoints(itineraryPolyline);
        }
    }

    public int countItineraries() {
        return itineraries != null ? itineraries.size() : 0;
    }

    /**
     * Checks if the Itinerary unit is ready to be displayed. Also includes the locations check
     * 
     * @return True if it is displayable, false otherwise.
     */
    public boolean isOkForDisplay() {
        // isOkForRequest runs first, so locations is known to be non-null before areLocationsValid
        // reads it. Display also needs resolved coordinates on every location.
        return ((isOkForRequest()) && (areLocationsValid()) && (itineraries != null));
    }

    /**
     * Checks if the data in the Itinerary Unit is ready to be launched on the server
     * 
     * @return True is the itinerary can be launched, false otherwise.
     */
    public boolean isOkForRequest() {
        return ((locations != null) && (options != null) && (ItineraryUtils.containsAtLeastTwoNonNullLocations(locations)));
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {

            return true;
        }

        if (!(o instanceof ItineraryWithAlternatives)) {

            return false;
        }

        ItineraryWithAlternatives that = (ItineraryWithAlternatives) o;

        if (this.itineraries == null ? that.itineraries != null : !(this.itineraries.equals(that.itineraries))) {

            return false;
        }

        if (this.locations == null ? that.locations != null : !(this.locations.equals(that.locations))) {

            return false;
        }

        // Uses ItineraryOptions.equals, so traffic, course and env count as well.
        if (this.options == null ? that.options != null : !(this.options.equals(that.options))) {

            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {

        int result = (this.itineraries == null ? 0 : itineraries.hashCode());

        result = 31 * result + (this.options == null ? 0 : options.hashCode());
        result = 31 * result + (this.locations == null ? 0 : locations.hashCode());

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in the Parcel constructor must match: itineraries, options, locations.
        dest.writeTypedList(itineraries);
        dest.writeParcelable(options, flags);
        dest.writeTypedList(locations);
    }

    public static final Parcelable.Creator<ItineraryWithAlternatives> CREATOR = new Parcelable.Creator<ItineraryWithAlternatives>() {
        public ItineraryWithAlternatives createFromParcel(Parcel source) {
            return new ItineraryWithAlternatives(source);
        }

        public ItineraryWithAlternatives[] newArray(int size) {
            return new ItineraryWithAlternatives[size];
        }
    };

    private ItineraryWithAlternatives(Parcel in) {
        // After unparcelling, both lists are new ArrayLists, never null.
        this.itineraries = new ArrayList<Itinerary>();
        this.locations = new ArrayList<Location>();
        in.readTypedList(this.itineraries, Itinerary.CREATOR);
        this.options = in.readParcelable(ItineraryOptions.class.getClassLoader());
        in.readTypedList(this.locations, Location.CREATOR);
    }

    /**
     * Add a step to the destination steps
     * 
     * @param step
     */
    public void addStep(Location step) {
        // Inserts just before the destination. For example, [A, B] becomes [A, S, B]. An empty
        // list throws.
        this.locations.add(this.locations.size() - 1, step);
    }

    /**
     * @param indexOfStepToRemove : starts at 0
     * @return true if the item is removed, false otherwise
     */
    public boolean removeStepAtIndex(int indexOfStepToRemove) {
        boolean result = false;
        // The index counts from the departure in the full list, so 0 removes the departure and the
        // last index removes the destination. Nothing is removed unless there is at least one
        // step, so this never leaves fewer than two locations.
        if (indexOfStepToRemove >= 0 && routeHasSteps() && this.locations.size() > indexOfStepToRemove) {
            this.locations.remove(indexOfStepToRemove);
            result = true;
        }
        return result;
    }

    /**
     * get only the step of the current location
     * Steps (cities) are the locations that are between the departure (index 0) and the destination.
     * Total of locations in list is 2 (departure and destination) + the number of steps (cities) --> locations.size() - 2
     * 
     * @return locations.size() - 2 if def, dest and 1 city --> 3 - 2 = 1
     */
    public int getStepsCount() {
        // For example, 4 locations give 4 - 2 = 2 steps.
        return routeHasSteps() ? this.locations.size() - 2 : 0;
    }

    public void removeSteps() {
        if (routeHasSteps()) {
            List<Location> locationsWithoutSteps = new ArrayList<Location>();
            locationsWithoutSteps.add(this.locations.get(0));
            locationsWithoutSteps.add(this.locations.get(this.locations.size() - 1));
            // Replaces the list rather than editing it. A list obtained earlier from getLocations
            // or the builder keeps its steps.
            this.locations = locationsWithoutSteps;
        }
    }

    public boolean routeHasSteps() {
        // Needs a non-null locations list.
        return this.locations.size() > 2;
    }

    public Location getDeparture() {
        return this.locations.get(0);
    }

    public void setDepartureLocation(Location departureLocation) {
        this.locations.set(0, departureLocation);
    }

    public Location getDestination() {
        return this.locations.get(this.locations.size() - 1);
    }

    /**
     * Set the Destination location, override existing one
     * 
     * @param locationDestination
     */
    public void setDestinationLocation(Location locationDestination) {
        this.locations.set(this.locations.size() - 1, locationDestination);
    }

    /**
     * get only the steps of the current location
     * Steps (cities) are the locations that are between the departure (index 0) and the destination .
     * We subset them using index 1 (first after departure) and locations.size() - 1 (end before destinatio, excluded it's the next index)
     * 
     * @return the subset list, possibly empty, if only def and dest are present. Not null
     */
    public List<Location> getStepsLocation() {
        // Needs at least two locations, or subList throws. The result is a view, so edits to it
        // change the route.
        return this.locations.subList(1, this.locations.size() - 1);
    }

    public boolean areLocationsValid() {
        int nbLocations = locations.size();
        boolean result = nbLocations >= 2;

        // The && short-circuit skips both get calls when there are fewer than two locations.
        result = result && locations.get(0) != null && locations.get(0).areCoordinatesResolved();
        result = result && locations.get(nbLocations - 1) != null && locations.get(nbLocations - 1).areCoordinatesResolved();

        if (result) {
            for (int i = 1; i < nbLocations - 1; i++) {
                if (this.locations.get(i) == null || !this.locations.get(i).areCoordinatesResolved()) {
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * For each couple of successive locations in the route, remove duplicates
     * 
     */
    public void removeDuplicates() {
        // Runs only when there are steps, so [A, A] is left unchanged.
        if (routeHasSteps()) {
            int lastItemPosition = locations.size() - 1;
            List<Location> listOfLocationWithNoDuplicates = new ArrayList<Location>();

            listOfLocationWithNoDuplicates.add(this.locations.get(0));

            // Only neighbours are compared. For example, [A, B, B, C] becomes [A, B, C], [A, A, A]
            // becomes [A], and [A, B, A] is kept. A null entry before the last throws. The list
            // reference is replaced, not edited.
            for (int i = 0; i < lastItemPosition; i++) {
                Location nextItemInList = this.locations.get(i + 1);
                if (!(this.locations.get(i).equals(nextItemInList))) {
                    listOfLocationWithNoDuplicates.add(nextItemInList);
                }
            }
            locations = listOfLocationWithNoDuplicates;
        }

    }

}
