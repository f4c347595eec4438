/*
 * Bus event that carries a contacts engine together with the search text and listener of a search,
 * raised when read-contacts permission is denied, so a bus subscriber can act on that search.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.engine.contact;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.telsavel.android.viamichelinmobile.search.business.address.AddressSearchListener;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.ContactsEngine;

import java.lang.ref.WeakReference;

public class ReadContactsPermissionDeniedEvent extends BusEvent {
    public final ContactsEngine engine;
    public final String address;
    /**
     * Weak, so the event does not keep the listener alive; a receiver must check get() for null.
     */
    public final WeakReference<AddressSearchListener> listener;

    public ReadContactsPermissionDeniedEvent(ContactsEngine engine, final  String address, WeakReference<AddressSearchListener> listener) {
        this.engine = engine;
        this.address = address;
        this.listener = listener;
    }
}
