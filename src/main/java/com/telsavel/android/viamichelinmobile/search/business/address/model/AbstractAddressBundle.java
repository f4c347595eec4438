/*
 * Keeps a bundle's address list for subclasses, which only add accept.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.model;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAddressBundle<T extends Address> implements AddressBundle<T> {

    private List<T> addresses = new ArrayList<T>();

    public AbstractAddressBundle(List<T> addresses) {
        // Stores the caller's list reference itself, so getAddresses returns that same list, and
        // null passes through unchanged.
        this.addresses = addresses;
    }

    public List<T> getAddresses() {
        return addresses;
    }
}
