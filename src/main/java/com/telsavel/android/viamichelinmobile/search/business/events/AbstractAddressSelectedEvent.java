/*
 * Base for events that carry one selected Address; the no-argument constructor fills in an
 * EmptyAddress so subclasses built without one still return an object.
 */
package com.telsavel.android.viamichelinmobile.search.business.events;

import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;
import com.telsavel.android.viamichelinmobile.search.business.address.model.EmptyAddress;

public abstract class AbstractAddressSelectedEvent {

    protected Address selectedAddress;

    public AbstractAddressSelectedEvent() {
        this(new EmptyAddress());
    }

    public AbstractAddressSelectedEvent(Address selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    public Address getSelectedAddress() {
        return selectedAddress;
    }
}
