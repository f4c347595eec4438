/*
 * A launch-search event whose createFinishedEvent wraps the chosen address in an
 * AddressSelectionFinishedForItiFormEvent. It adds no fields of its own. Construction and
 * parceling go straight to LaunchSearchEvent, and CREATOR rebuilds instances through the protected
 * Parcel constructor.
 */
package com.telsavel.android.viamichelinmobile.search.business.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;

public class LaunchSearchFromItiFormEvent extends LaunchSearchEvent {

    @Override
    public int describeContents() {
        return 0;
    }

    public LaunchSearchFromItiFormEvent(GeocodedLocation addressToDisplay) {
        super(addressToDisplay);
    }

    @Override
    public Object createFinishedEvent(Address address) {
        return new AddressSelectionFinishedForItiFormEvent(address);
    }

    public static final Parcelable.Creator<LaunchSearchFromItiFormEvent> CREATOR = new Parcelable.Creator<LaunchSearchFromItiFormEvent>() {
        @Override
        public LaunchSearchFromItiFormEvent createFromParcel(Parcel source) {
            return new LaunchSearchFromItiFormEvent(source);
        }

        @Override
        public LaunchSearchFromItiFormEvent[] newArray(int size) {
            return new LaunchSearchFromItiFormEvent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected LaunchSearchFromItiFormEvent(Parcel in) {
        super(in);
    }
}
