/*
 * Shows the MCMConnectionFragment in the fragment_placeholder container for a visible
 * MCMConnectionConf and loads that conf into it. For an invisible conf, a conf of another type or
 * null, it removes the fragment by its tag instead. The returned display is the fragment when
 * shown and null otherwise.
 */
package com.telsavel.android.viamichelinmobile.common.displays.builder;

import androidx.fragment.app.FragmentActivity;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.FragmentHelper;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MCMConnectionConf;
import com.telsavel.android.viamichelinmobile.search.ui.fragments.MCMConnectionFragment;

public class MCMConnectionBuilder implements DisplayBuilder {

    @Override
    public IDisplay build(FragmentActivity activity, IDisplayConf conf) {
        final MCMConnectionConf connectionConf;
        if (conf instanceof MCMConnectionConf) {
            connectionConf = (MCMConnectionConf) conf;
        } else {
            connectionConf = null;
        }

        MCMConnectionFragment frag = null;

        if (connectionConf != null && connectionConf.isVisible()) {
            frag = FragmentHelper.showMCMConnectionFragment(activity, R.id.fragment_placeholder, false);
            // The conf is loaded after the helper has placed the fragment, so the fragment
            // receives it on every visible build.
            frag.loadDisplayConf(connectionConf);
        }
        else {
            FragmentHelper.removeFragment(activity, "MCMConnectionFragment");
        }

        return frag;
    }

    @Override
    public Class<? extends IDisplayConf> getClassConf() {
        return MCMConnectionConf.class;
    }
}
