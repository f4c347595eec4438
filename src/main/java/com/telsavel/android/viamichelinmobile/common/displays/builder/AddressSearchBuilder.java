/*
 * Shows or removes the address search list fragment according to an AddressSearchConf. A visible
 * conf makes FragmentHelper show SearchAddressListFragment with the search text, current-location
 * flag, map center and voice recognition flag all taken from the conf. The conf is then loaded
 * into the shown fragment. A hidden, null or differently typed conf removes the fragment by tag.
 */
package com.telsavel.android.viamichelinmobile.common.displays.builder;

import androidx.fragment.app.FragmentActivity;

import com.telsavel.android.viamichelinmobile.common.FragmentHelper;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.AddressSearchConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.search.ui.fragments.SearchAddressListFragment;
import com.telsavel.android.viamichelinmobile.search.ui.fragments.TemplateSearchListFragment;

public class AddressSearchBuilder implements DisplayBuilder {
    @Override
    public IDisplay build(FragmentActivity activity, IDisplayConf conf) {
        AddressSearchConf addressConf = conf instanceof AddressSearchConf ? (AddressSearchConf) conf : null;
        TemplateSearchListFragment fragment = null;
        if (addressConf != null && addressConf.isVisible()) {
            // An exception while showing is swallowed, and null is returned instead of a display.
            try {
                TemplateSearchListFragment shownFragment = FragmentHelper.showAddressSearchListFragment(SearchAddressListFragment.class, activity, addressConf.getSearchAddress(), addressConf.isCurrentLocationVisible(), addressConf.getMapCenterLocation(), addressConf.getVoiceReco(), SearchAddressListFragment.TAG);
                if (shownFragment != null) {
                    shownFragment.loadDisplayConf(addressConf);
                }
                fragment = shownFragment;
            } catch (Exception e) {
                // catch the exceptions
            }
        } else {
            FragmentHelper.removeFragment(activity, SearchAddressListFragment.TAG);
        }
        // The result is null on the removal path as well as on failure.
        return fragment;
    }

    @Override
    public Class<? extends IDisplayConf> getClassConf() {
        return AddressSearchConf.class;
    }
}
