/*
 * Groups home addresses into one bundle that a visitor can take.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.model;

import java.util.List;

public class HomeBundle extends AbstractAddressBundle<HomeAddress> {
    public HomeBundle(List<HomeAddress> addresses) {
        super(addresses);
    }

    @Override
    public void accept(AddressBundleVisitor visitor) {
        // This calls the visitor's HomeBundle overload.
        visitor.visit(this);
    }
}
