/*
 * Selected-address event built from a caller-supplied Address, adding nothing to the base.
 */
package com.telsavel.android.viamichelinmobile.search.business.events;

import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;

public class AddAddressSelectedEvent extends AbstractAddressSelectedEvent {
    public AddAddressSelectedEvent(Address selectedAddress) {
        super(selectedAddress);
    }
}
