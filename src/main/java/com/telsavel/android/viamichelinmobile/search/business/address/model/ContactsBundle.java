/*
 * Groups contact addresses so that a visitor can receive them together.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.model;

import java.util.List;

public class ContactsBundle extends AbstractAddressBundle<ContactAddress> {

    public ContactsBundle(List<ContactAddress> addresses) {
        super(addresses);
    }

    public void accept(AddressBundleVisitor visitor) {
        // This calls the visitor's ContactsBundle overload, chosen at compile time.
        visitor.visit(this);
    }
}
