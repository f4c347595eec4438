/*
 * One synchronization step on an address store, with the activity as Android context.
 * Implementations upload, download or delete.
 */
package com.telsavel.android.viamichelinmobile.homework.synchronization.action;

import android.app.Activity;

import com.telsavel.android.viamichelinmobile.homework.synchronization.store.AddressSynchronizableStore;

/**
 * @Description Interface for exemple Upload / Download / Delete
 */
public interface SynchronizeAction {

    void doAction(AddressSynchronizableStore addressStore, Activity activity);
}
