/*
 * Declares the operations on one stored address: writing a location, adding it, deleting it,
 * reading it back as an Address, and synchronizing it with an Activity.
 */
package com.telsavel.android.viamichelinmobile.homework.synchronization.store;

import android.app.Activity;

import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;

public interface AddressSynchronizableStore {

    void set(MTPLocation mTPLocation);

    void add(MTPLocation mTPLocation);

    void delete();

    Address get();

    void synchronize(Activity activity);
}
