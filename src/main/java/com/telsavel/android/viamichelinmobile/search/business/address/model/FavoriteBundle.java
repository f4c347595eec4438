/*
 * Groups favorite addresses into a bundle that visitors can dispatch on.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.model;

import java.util.List;

public class FavoriteBundle extends AbstractAddressBundle<FavoriteAddress> {

    public FavoriteBundle(List<FavoriteAddress> addresses) {
        super(addresses);
    }

    @Override
    public void accept(AddressBundleVisitor visitor) {
        // This calls the visitor's FavoriteBundle overload.
        visitor.visit(this);
    }
}
