/*
 * Adds or removes the 3D guidance info fragment depending on whether a Guidance3DInfoConf is
 * supplied. Presence alone decides, not visibility: any Guidance3DInfoConf adds the fragment
 * through FragmentHelper and loads the conf into it. A null conf or one of another type removes
 * the fragment by tag.
 */
package com.telsavel.android.viamichelinmobile.common.displays.builder;

import androidx.fragment.app.FragmentActivity;

import com.telsavel.android.viamichelinmobile.common.FragmentHelper;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.Guidance3DInfoConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.guidance.fragments.Guidance3DInfoFragment;

public class Guidance3DInfoDisplayBuilder implements DisplayBuilder {
    @Override
    public IDisplay build(FragmentActivity activity, IDisplayConf conf) {
        Guidance3DInfoConf guidanceConf = conf instanceof Guidance3DInfoConf ? (Guidance3DInfoConf) conf : null;
        Guidance3DInfoFragment fragment = null;
        if (guidanceConf != null) {
            fragment = FragmentHelper.addGuidance3DFragment(activity);
            fragment.loadDisplayConf(guidanceConf);
        } else {
            FragmentHelper.removeFragment(activity, Guidance3DInfoFragment.TAG);
        }
        // Null when the fragment was removed.
        return fragment;
    }

    @Override
    public Class<? extends IDisplayConf> getClassConf() {
        return Guidance3DInfoConf.class;
    }
}
