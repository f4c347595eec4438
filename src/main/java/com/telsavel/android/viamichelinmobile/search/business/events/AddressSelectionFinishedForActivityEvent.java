/*
 * Carries the selected Address as the finished event for searches started from an activity; the
 * parent constructor stores the address.
 */
package com.telsavel.android.viamichelinmobile.search.business.events;

import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;

public class AddressSelectionFinishedForActivityEvent extends AbstractAddressSelectedEvent {

    public AddressSelectionFinishedForActivityEvent(Address selectedAddress) {
        super(selectedAddress);
    }
}
