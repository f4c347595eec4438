/*
 * Supplies the general address search variant of the shared search list template. It names the
 * engines for the empty query and for typed completions, the default search configuration, and the
 * event that carries a picked address. Both engine lists include work and home engines alongside
 * history and favorites. Completion may also lead with an Algolia engine built from the inherited
 * mapCenterLocation.
 */
package com.telsavel.android.viamichelinmobile.search.ui.fragments;

import android.content.Context;

import com.telsavel.android.viamichelinmobile.common.displays.confs.AddressSearchConf;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.AddressEngine;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.AlgoliaEngine;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.CompletionEngine;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.ContactsEngine;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.CurrentLocationEngine;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.FavoriteEngine;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.HistoryEngine;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.HomeEngine;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.WorkEngine;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;
import com.telsavel.android.viamichelinmobile.search.business.events.SearchAddressSelectedEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchAddressListFragment extends TemplateSearchListFragment {
    public static final String TAG = "SearchAddressListFragment";

    @Override
    protected List<AddressEngine> createInitialEngines() {
        // When shouldAddCurrentLocation() is true the list has five engines, with
        // CurrentLocationEngine first. Otherwise it holds the remaining four in the same order.
        return shouldAddCurrentLocation() ? Arrays
                .asList(CurrentLocationEngine.create(),
                        HistoryEngine.create(getContext()),
                        FavoriteEngine.create(getContext(), this),
                        WorkEngine.create(getContext()),
                        HomeEngine.create(getContext())) : Arrays
                .asList(
                        HistoryEngine.create(getContext()),
                        FavoriteEngine.create(getContext(), this),
                        WorkEngine.create(getContext()),
                        HomeEngine.create(getContext()));
    }

    @Override
    protected List<AddressEngine> createCompletionEngines() {
        Context context = getContext();
        List<AddressEngine> engines = new ArrayList<>();
        // The null check lets create return no engine, in which case completion runs with the six
        // fixed engines only. When an engine is returned it sits at index 0, ahead of
        // CompletionEngine. An ArrayList is used because a list from Arrays.asList cannot grow to
        // take this optional entry.
        AlgoliaEngine algoliaEngine = AlgoliaEngine.create(context, mapCenterLocation);
        if (algoliaEngine != null) {
            engines.add(algoliaEngine);
        }
        engines.addAll(Arrays.asList(CompletionEngine.create(context),
                ContactsEngine.create(context),
                HistoryEngine.create(context),
                WorkEngine.create(context),
                HomeEngine.create(context),
                FavoriteEngine.create(context, this)));
        return engines;
    }

    @Override
    protected AddressSearchConf createAddressSearchConf() {
        return new AddressSearchConf();
    }

    @Override
    protected Object createEventToPostOnSelection(Address address) {
        // Every selection produces the same event type, including a current-location address,
        // unlike the add-address variant.
        return new SearchAddressSelectedEvent(address);
    }
}
