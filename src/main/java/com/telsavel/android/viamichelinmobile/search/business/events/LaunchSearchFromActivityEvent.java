/*
 * A launch-search event whose createFinishedEvent wraps the chosen address in an
 * AddressSelectionFinishedForActivityEvent. It adds no fields of its own. Construction and
 * parceling go straight to LaunchSearchEvent, and CREATOR rebuilds instances through the protected
 * Parcel constructor.
 */
package com.telsavel.android.viamichelinmobile.search.business.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;

public class LaunchSearchFromActivityEvent extends LaunchSearchEvent {

    @Override
    public int describeContents() {
        return 0;
    }

    public LaunchSearchFromActivityEvent(GeocodedLocation addressToDisplay) {
        super(addressToDisplay);
    }

    @Override
    public Object createFinishedEvent(Address address) {
        return new AddressSelectionFinishedForActivityEvent(address);
    }

    public static final Parcelable.Creator<LaunchSearchFromActivityEvent> CREATOR = new Parcelable.Creator<LaunchSearchFromActivityEvent>() {
        @Override
        public LaunchSearchFromActivityEvent createFromParcel(Parcel source) {
            return new LaunchSearchFromActivityEvent(source);
        }

        @Override
        public LaunchSearchFromActivityEvent[] newArray(int size) {
            return new LaunchSearchFromActivityEvent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected LaunchSearchFromActivityEvent(Parcel in) {
        super(in);
    }
}
