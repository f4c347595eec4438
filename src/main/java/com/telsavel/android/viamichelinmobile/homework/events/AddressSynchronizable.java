package com.telsavel.android.viamichelinmobile.homework.events;

import com.garvetor.search.business.MTPLocation;

/**
 * This interface describe required methods for any synchro action
 */
public interface AddressSynchronizable {

    /**
     * None of these methods report a result, so callers get no completion signal.
     */
    void synchronize();

    void add(MTPLocation location);

    void delete();
}
