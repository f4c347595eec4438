/*
 * Selected-address event built from a caller-supplied Address, adding nothing to the base.
 */
package com.telsavel.android.viamichelinmobile.search.business.events;

import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;

public class SearchAddressSelectedEvent extends AbstractAddressSelectedEvent {
    public SearchAddressSelectedEvent(Address selectedAddress) {
        super(selectedAddress);
    }
}
