/*
 * Wraps current-location addresses in a bundle for visitor dispatch.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.model;

import java.util.List;

public class CurrentLocationBundle extends AbstractAddressBundle<CurrentLocationAddress> {

    public CurrentLocationBundle(List<CurrentLocationAddress> addresses) {
        super(addresses);
    }

    @Override
    public void accept(AddressBundleVisitor visitor) {
        // This calls the visitor's CurrentLocationBundle overload.
        visitor.visit(this);
    }
}
