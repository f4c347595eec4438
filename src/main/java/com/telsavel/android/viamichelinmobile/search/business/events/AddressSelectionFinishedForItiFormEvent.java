/*
 * Carries the selected Address as the finished event that LaunchSearchFromItiFormEvent produces;
 * the parent constructor stores the address.
 */
package com.telsavel.android.viamichelinmobile.search.business.events;

import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;

public class AddressSelectionFinishedForItiFormEvent extends AbstractAddressSelectedEvent {

    public AddressSelectionFinishedForItiFormEvent(Address selectedAddress) {
        super(selectedAddress);
    }
}
