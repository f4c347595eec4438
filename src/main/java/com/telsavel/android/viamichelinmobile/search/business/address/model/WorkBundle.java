/*
 * Groups work addresses into a bundle for visitor dispatch.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.model;

import java.util.List;

public class WorkBundle extends AbstractAddressBundle<WorkAddress> {
    public WorkBundle(List<WorkAddress> addresses) {
        super(addresses);
    }

    @Override
    public void accept(AddressBundleVisitor visitor) {
        // This calls the visitor's WorkBundle overload.
        visitor.visit(this);
    }
}
