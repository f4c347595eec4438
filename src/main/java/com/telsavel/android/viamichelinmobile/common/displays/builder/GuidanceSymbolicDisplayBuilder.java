/*
 * Shows or removes the symbolic guidance fragment depending on the conf it is handed. When the
 * conf is a GuidanceSymbolicConf, the fragment is added through FragmentHelper and given that
 * conf. Any other conf, including null, removes the fragment by its tag and yields a null display.
 * getClassConf tells callers which conf type this builder serves.
 */
package com.telsavel.android.viamichelinmobile.common.displays.builder;

import androidx.fragment.app.FragmentActivity;

import com.telsavel.android.viamichelinmobile.common.FragmentHelper;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.GuidanceSymbolicConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.guidance.fragments.SymbolicGuidanceFragment;

/**
 * Builder for the {@link GuidanceSymbolicConf}
 */
public class GuidanceSymbolicDisplayBuilder implements DisplayBuilder {

    /*
     * (non-Javadoc)
     * @see com.telsavel.android.viamichelinmobile.common.displays.builder.DisplayBuilder#build(androidx.appcompat.app.FragmentActivity, com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf)
     */
    @Override
    public IDisplay build(FragmentActivity activity, IDisplayConf conf) {

        final GuidanceSymbolicConf guidanceSymbolicConf;
        // instanceof is false for null, so a null conf ends up in the removal branch.
        if (conf instanceof GuidanceSymbolicConf) {
            guidanceSymbolicConf = (GuidanceSymbolicConf) conf;
        } else {
            guidanceSymbolicConf = null;
        }
        SymbolicGuidanceFragment frag = null;
        if (guidanceSymbolicConf != null) {
            // Here the presence of the conf alone shows the fragment; there is no isVisible check
            // as in the other builders.
            frag = FragmentHelper.addGuidanceFragment(activity);
            frag.loadDisplayConf(guidanceSymbolicConf);
        } else {
            FragmentHelper.removeFragment(activity, "GUIDANCE_SYMB_TAG");
        }

        // Null after a removal, so the caller gets no display for this conf.
        return frag;
    }

    /*
     * (non-Javadoc)
     * @see com.telsavel.android.viamichelinmobile.common.displays.builder.DisplayBuilder#getClassConf()
     */
    @Override
    public Class<? extends IDisplayConf> getClassConf() {
        return GuidanceSymbolicConf.class;
    }
}
