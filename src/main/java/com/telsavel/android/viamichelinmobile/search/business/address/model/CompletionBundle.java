/*
 * Groups completion suggestions into one bundle that a visitor can handle as a unit.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.model;

import java.util.List;

public class CompletionBundle extends AbstractAddressBundle<CompletionAddress> {

    public CompletionBundle(List<CompletionAddress> addresses) {
        super(addresses);
    }

    @Override
    public void accept(AddressBundleVisitor visitor) {
        // This has the static type CompletionBundle, so the compiler binds the matching visit
        // overload.
        visitor.visit(this);
    }

}
