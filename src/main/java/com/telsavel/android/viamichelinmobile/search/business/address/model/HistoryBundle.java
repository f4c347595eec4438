/*
 * Groups history addresses so that a visitor can handle them as one bundle.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.model;

import java.util.List;

public class HistoryBundle extends AbstractAddressBundle<HistoryAddress> {

    public HistoryBundle(List<HistoryAddress> addresses) {
        super(addresses);
    }

    @Override
    public void accept(AddressBundleVisitor visitor) {
        // This calls the visitor's HistoryBundle overload.
        visitor.visit(this);
    }
}
