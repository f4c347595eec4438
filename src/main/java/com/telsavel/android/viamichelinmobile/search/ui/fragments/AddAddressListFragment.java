/*
 * Supplies the add-address variant of the shared search list template. It names the engines used
 * for the empty query and the engines used for typed completions, the search configuration, and
 * the event object to return once an address is picked. Picking a current-location entry yields a
 * dedicated event that carries no address, while every other pick yields an event carrying the
 * chosen Address.
 */
package com.telsavel.android.viamichelinmobile.search.ui.fragments;

import android.content.Context;

import com.telsavel.android.viamichelinmobile.common.displays.confs.AddAddressSearchConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.AddressSearchConf;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.AddressEngine;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.CompletionEngine;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.ContactsEngine;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.CurrentLocationEngine;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.FavoriteEngine;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.HistoryEngine;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;
import com.telsavel.android.viamichelinmobile.search.business.address.model.CurrentLocationAddress;
import com.telsavel.android.viamichelinmobile.search.business.events.AddAddressSelectedEvent;
import com.telsavel.android.viamichelinmobile.search.business.events.AddCurrentSelectedEvent;

import java.util.Arrays;
import java.util.List;

public class AddAddressListFragment extends TemplateSearchListFragment {
    public static final String TAG = "AddAddressListFragment";

    @Override
    protected List<AddressEngine> createInitialEngines() {
        // Three engines, in this order: current location, then history, then favorites. Only
        // FavoriteEngine also receives this fragment.
        return Arrays
                .asList(CurrentLocationEngine.create(),
                        HistoryEngine.create(getContext()),
                        FavoriteEngine.create(getContext(), this));
    }

    @Override
    protected List<AddressEngine> createCompletionEngines() {
        Context context = getContext();
        // Completion drops the current-location engine and puts the completion and contacts
        // engines ahead of history and favorites. The context is fetched once and shared by all
        // four factories.
        return Arrays
                .asList(CompletionEngine.create(context),
                        ContactsEngine.create(context),
                        HistoryEngine.create(context),
                        FavoriteEngine.create(context, this));
    }

    @Override
    protected AddressSearchConf createAddressSearchConf() {
        return new AddAddressSearchConf();
    }

    @Override
    protected Object createEventToPostOnSelection(Address address) {
        // The match is by type, so subclasses of CurrentLocationAddress also take this branch, and
        // the address itself is not passed on.
        if (address instanceof CurrentLocationAddress) {
            return new AddCurrentSelectedEvent();
        } else {
            return new AddAddressSelectedEvent(address);
        }
    }
}
