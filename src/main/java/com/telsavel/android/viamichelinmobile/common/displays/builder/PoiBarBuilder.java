/*
 * Toggles the fragment hosted in R.id.poibar according to the conf's visibility and hands it the
 * conf. The conf's type is never checked: any non-null conf is used, and a null conf hides the
 * bar. Any exception thrown while toggling, casting or loading is caught, and the build then
 * returns null instead of passing the exception on.
 */
package com.telsavel.android.viamichelinmobile.common.displays.builder;

import androidx.fragment.app.FragmentActivity;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.FragmentHelper;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.PoiBarConf;
import com.telsavel.android.viamichelinmobile.poi.fragments.PoiBarFragment;

/**
 * Builder for the {@link PoiBarConf}
 */
public class PoiBarBuilder implements DisplayBuilder {

    /*
     * (non-Javadoc)
     * @see com.telsavel.android.viamichelinmobile.common.displays.builder.DisplayBuilder#build(androidx
     * .fragment.app.FragmentActivity, com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf)
     */
    @Override
    public IDisplay build(FragmentActivity activity, IDisplayConf conf) {

        PoiBarFragment frag = null;

        if (conf != null) {
            try {
                frag = (PoiBarFragment) FragmentHelper.changeFragmentVisibility(activity, R.id.poibar, conf.isVisible());
                // When the helper returns no fragment, loading is skipped and null is returned.
                if (frag != null) {
                    frag.loadDisplayConf(conf);
                }
            } catch (Exception exc) {
                frag = null;
            }
        } else {
            // This hiding call for a null conf sits outside the try, so an exception thrown here
            // reaches the caller.
            FragmentHelper.changeFragmentVisibility(activity, R.id.poibar, false);
        }

        return frag;
    }

    /*
     * (non-Javadoc)
     * @see com.telsavel.android.viamichelinmobile.common.displays.builder.DisplayBuilder#getClassConf()
     */
    @Override
    public Class<? extends IDisplayConf> getClassConf() {
        return PoiBarConf.class;
    }
}
