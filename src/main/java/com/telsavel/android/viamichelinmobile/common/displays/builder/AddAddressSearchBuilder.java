/*
 * Shows or removes the add-address search list fragment according to an address search
 * configuration. When the conf is a visible AddressSearchConf, FragmentHelper shows
 * AddAddressListFragment with the search text and map center from the conf, current location
 * forced on and voice recognition forced off. The shown fragment is then loaded with the conf. Any
 * other case removes the fragment by its tag.
 */
package com.telsavel.android.viamichelinmobile.common.displays.builder;

import androidx.fragment.app.FragmentActivity;

import com.telsavel.android.viamichelinmobile.common.FragmentHelper;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.AddAddressSearchConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.AddressSearchConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.search.ui.fragments.AddAddressListFragment;
import com.telsavel.android.viamichelinmobile.search.ui.fragments.TemplateSearchListFragment;

public class AddAddressSearchBuilder implements DisplayBuilder {
    @Override
    public IDisplay build(FragmentActivity activity, IDisplayConf conf) {
        // A null conf or a conf of any other type is treated as hidden and leads to removal below.
        AddressSearchConf addressConf = conf instanceof AddressSearchConf ? (AddressSearchConf) conf : null;
        TemplateSearchListFragment fragment = null;
        if (addressConf != null && addressConf.isVisible()) {
            // Any exception while showing leaves fragment null, so the caller receives no display.
            try {
                TemplateSearchListFragment shownFragment = FragmentHelper.showAddressSearchListFragment(AddAddressListFragment.class, activity, addressConf.getSearchAddress(), true, addressConf.getMapCenterLocation(), false, AddAddressListFragment.TAG);
                if (shownFragment != null) {
                    shownFragment.loadDisplayConf(addressConf);
                }
                fragment = shownFragment;
            } catch (Exception e) {
                // catch the exceptions
            }
        } else {
            FragmentHelper.removeFragment(activity, AddAddressListFragment.TAG);
        }
        return fragment;
    }

    @Override
    public Class<? extends IDisplayConf> getClassConf() {
        return AddAddressSearchConf.class;
    }
}
