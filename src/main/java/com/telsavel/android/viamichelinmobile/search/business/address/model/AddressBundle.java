/*
 * A typed list of addresses that can dispatch itself to a visitor.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.model;

import java.util.List;

public interface AddressBundle<T extends Address> {

    void accept(AddressBundleVisitor visitor);

    List<T> getAddresses();

}
