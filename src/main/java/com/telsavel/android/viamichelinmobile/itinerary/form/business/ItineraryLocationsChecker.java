/*
 * Validates the locations of an itinerary form and tells a listener what to do next. The Builder
 * gathers the list and the listener, and build adds the Context used for error strings. start does
 * the work: blanks are dropped from the given list in place, consecutive repeats collapse into a
 * new list that replaces the field, and ordered checks then pick exactly one listener callback.
 * Every callback receives the cleaned list, not the original.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form.business;

import android.content.Context;
import android.text.TextUtils;

import com.garvetor.search.business.MTPLocation;
import com.garvetor.search.enums.MTPLocationType;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.common.ItineraryUtils;
import com.telsavel.android.viamichelinmobile.itinerary.form.ItineraryCheckerListener;

import java.util.ArrayList;
import java.util.List;

public class ItineraryLocationsChecker {
    private final Context context;
    private List<MTPLocation> locations;
    private ItineraryCheckerListener listener;

    ItineraryLocationsChecker(Context context, List<MTPLocation> locations, ItineraryCheckerListener listener) {
        this.context = context;
        this.locations = locations;
        this.listener = listener;
    }

    /**
     * Setters return void, so calls cannot be chained; anything left unset reaches the checker as
     * null, and start needs both the list and the listener.
     */
    public static class Builder {
        private List<MTPLocation> locations;
        private ItineraryCheckerListener listener;

        public ItineraryLocationsChecker build(Context context) {
            return new ItineraryLocationsChecker(context, locations, listener);
        }

        public void setLocations(List<MTPLocation> locations) {
            this.locations = locations;
        }

        public void setListener(ItineraryCheckerListener listener) {
            this.listener = listener;
        }
    }

    public void start() {
        removeUselessLocations();

        // Emptiness is tested before equality: after cleaning, [A, A] has two valid entries and
        // fails as equal, while [A, blank] has only one counted entry and fails as empty.
        if (!containsAtLeastTwoNonNullAndNonEmptyLocations(this.locations)) {
            listener.onError(getEmptyStepErrorMessage(), this.locations);
        } else if (!containsAtLeastTwoDifferentLocations(this.locations)) {
            listener.onError(getDepartureAndDestinationAreEqualErrorMessage(), this.locations);
        } else if (hasCurrentLocationToResolve(this.locations)) {
            // An unresolved current-position entry goes to onFetchLocation instead of
            // onLaunchItinerary, whatever the other entries hold.
            listener.onFetchLocation(this.locations);
        } else {
            listener.onLaunchItinerary(this.locations);
        }
    }

    /**
     * An entry counts if its concatenated geocoded address is non-empty, or if it is the current
     * position even with no address; a null list counts zero.
     */
    private boolean containsAtLeastTwoNonNullAndNonEmptyLocations(List<MTPLocation> locations) {
        int numberOfNonEmptyLocations = 0;
        if (locations != null) {
            for (MTPLocation location : locations) {
                if (!TextUtils.isEmpty(LocationUtils.getConcatenatedAddress(location.toGeocodedLocation())) || location.getLocationType() == MTPLocationType.LOCATION_TYPE_CURRENT_POSITION) {
                    numberOfNonEmptyLocations++;
                }
            }
        }
        return numberOfNonEmptyLocations >= 2;
    }

    /**
     * Only neighbours are compared, and the first differing pair returns true; zero or one entry
     * skips the loop and returns false. Example: A, A, B is true at the second pair.
     */
    private boolean containsAtLeastTwoDifferentLocations(final List<MTPLocation> itineraryLocations) {
        boolean differentLocation = false;
        final int lastItemPosition = itineraryLocations.size() - 1;
        for (int i = 0; i < lastItemPosition; i++) {
            final MTPLocation nextItemInList = itineraryLocations.get(i + 1);
            if (!equals(itineraryLocations.get(i), nextItemInList)) {
                differentLocation = true;
                break;
            } else {
                differentLocation = false;
            }
        }
        return differentLocation;
    }

    /**
     * True at the first current-position entry whose geocoded coordinates are not resolved.
     */
    private boolean hasCurrentLocationToResolve(final List<MTPLocation> locations) {
        boolean hasCurrentPosition = false;
        for (MTPLocation location : locations) {
            if (location.getLocationType() == MTPLocationType.LOCATION_TYPE_CURRENT_POSITION &&
                    !LocationUtils.areCoordinatesResolved(location.toGeocodedLocation())) {
                hasCurrentPosition = true;
                break;
            }
        }
        return hasCurrentPosition;
    }

    private String getDepartureAndDestinationAreEqualErrorMessage() {
        return context.getString(R.string.error_departure_destination_are_the_same_message);
    }

    private String getEmptyStepErrorMessage() {
        return getStepTitleForErrorMessage() + " : " + context.getString(R.string.empty_address);
    }

    /**
     * Titles the first empty entry by position: index 0 is the departure, the last index the
     * destination, anything else a stage. With no empty entry the index is -1, which gives the
     * stage title unless the list is empty, where the last index is also -1 and the destination
     * title is used.
     */
    private String getStepTitleForErrorMessage() {
        final int lastElementInList = this.locations.size() - 1;
        final int indexOfFirstEmptyLocation = getIndexOfFirstEmptyLocation();
        return indexOfFirstEmptyLocation == 0 ? context.getString(R.string.departure) :
                indexOfFirstEmptyLocation == lastElementInList ?
                        context.getString(R.string.destination) : context.getString(R.string.stage);
    }

    /**
     * Unlike the counting check, an entry is empty here only when its coordinates are unresolved
     * and its address is blank, whatever its type, so an unresolved current position counts as
     * empty; returns -1 when none match.
     */
    private int getIndexOfFirstEmptyLocation() {
        int index = -1;

        for (int i = 0; i < this.locations.size(); i++) {
            if (!LocationUtils.areCoordinatesResolved(this.locations.get(i).toGeocodedLocation()) &&
                    TextUtils.isEmpty(LocationUtils.getConcatenatedAddress(this.locations.get(i).toGeocodedLocation()))) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Blank entries are removed first, so duplicates separated only by a blank become neighbours
     * and collapse: A, B, blank, B ends as A, B.
     */
    private void removeUselessLocations() {
        this.locations = removeAllEmptyLocations(this.locations);
        this.locations = removeDuplicates(this.locations);
    }

    /**
     * Collapses only consecutive repeats, so A, A, B, A becomes A, B, A. An all-equal list keeps
     * two entries. Returns a new list either way.
     */
    private List<MTPLocation> removeDuplicates(final List<MTPLocation> itineraryLocations) {
        final List<MTPLocation> listOfLocationWithNoDuplicates = new ArrayList<>();

        if (ItineraryUtils.routeHasSteps(itineraryLocations)) {
            final int lastItemPosition = itineraryLocations.size() - 1;

            listOfLocationWithNoDuplicates.add(ItineraryUtils.getDeparture(itineraryLocations));
            for (int i = 0; i < lastItemPosition; i++) {

                final MTPLocation nextItemInList = itineraryLocations.get(i + 1);

                if (!equals(itineraryLocations.get(i), nextItemInList)) {
                    listOfLocationWithNoDuplicates.add(nextItemInList);
                }
            }
            // Keeping a second copy lets start report the same-departure-and-destination error
            // rather than the empty-step error, since the count check needs two entries.
            if (listOfLocationWithNoDuplicates.size() == 1 && lastItemPosition > 0) {
                listOfLocationWithNoDuplicates.add(itineraryLocations.get(lastItemPosition));
            }
        } else {
            listOfLocationWithNoDuplicates.addAll(itineraryLocations);
        }


        return listOfLocationWithNoDuplicates;
    }

    private List<MTPLocation> removeAllEmptyLocations(List<MTPLocation> locations) {
        int i = 0;

        // Index i advances only when nothing was removed, because a removal shifts the next entry
        // into slot i. The loop also ends as soon as ItineraryUtils.routeHasSteps returns false
        // for the shrinking list.
        while (i < locations.size() && ItineraryUtils.routeHasSteps(locations)) {
            MTPLocation location = locations.get(i);

            if (TextUtils.isEmpty(LocationUtils.getConcatenatedAddress(location.toGeocodedLocation())) &&
                    location.getLocationType() != MTPLocationType.LOCATION_TYPE_CURRENT_POSITION) {
                locations.remove(i);
            } else {
                i++;
            }
        }
        return locations;
    }

    /**
     * Coordinates decide only when both ids are null; if either id is set the ids decide, so a
     * null id and a non-null id never match, even at the same coordinates.
     */
    private boolean equals(MTPLocation location, MTPLocation locationToCompare) {
        return isLocationIdAreNull(location, locationToCompare) ?
                isLocationEquals(location, locationToCompare) :
                areStringsEqual(location.getLocationId(), locationToCompare.getLocationId());
    }

    private boolean isLocationEquals(MTPLocation location, MTPLocation locationToCompare) {
        boolean equals = false;
        if (location.getLatitude() == locationToCompare.getLatitude() &&
                location.getLongitude() == locationToCompare.getLongitude()) {
            equals = true;
        }
        return equals;
    }

    private boolean isLocationIdAreNull(MTPLocation location, MTPLocation locationToCompare) {
        return location.getLocationId() == null && locationToCompare.getLocationId() == null;
    }

    private boolean areStringsEqual(String firstStr, String secondStr) {
        boolean stringsAreEquals = false;
        if (firstStr == null && secondStr == null) {
            stringsAreEquals = true;
        } else if (firstStr != null && firstStr.equals(secondStr)) {
            stringsAreEquals = true;
        }
        return stringsAreEquals;
    }
}
