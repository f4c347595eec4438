/*
 * Parcelable base for search-launch events that hold the GeocodedLocation to show; each subclass
 * builds its own follow-up event from the last searched address through createFinishedEvent. The
 * location is the only state written to the parcel.
 */
package com.telsavel.android.viamichelinmobile.search.business.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;

public abstract class LaunchSearchEvent implements Parcelable {

    private GeocodedLocation addressToDisplay;

    public LaunchSearchEvent(GeocodedLocation addressToDisplay) {
        this.addressToDisplay = addressToDisplay;
    }

    /**
     * Reads the one parcelable that writeToParcel wrote, using GeocodedLocation's class loader; a
     * subclass adding fields must read them after this, in its own write order.
     */
    protected LaunchSearchEvent(Parcel in) {
        addressToDisplay = in.readParcelable(GeocodedLocation.class.getClassLoader());
    }

    public abstract Object createFinishedEvent(Address lastSearchedAddress);

    public GeocodedLocation getLocationToDisplay() {
        return addressToDisplay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(addressToDisplay, flags);
    }
}
