/*
 * Shows or removes one fragment class, under a fixed tag, in the fragment placeholder according to
 * a conf's visibility. A visible conf shows or adds the fragment through FragmentHelper and loads
 * the conf into it. A null or hidden conf removes the fragment by tag. The fragment class must
 * implement IDisplay, because the shown fragment is cast to it.
 */
package com.telsavel.android.viamichelinmobile.common.displays.builder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telsavel.android.common.VmLogKt;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.FragmentHelper;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.AbstractBaseConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;

public class BasicFragmentBuilder implements DisplayBuilder {

    private static final String TAG = BasicFragmentBuilder.class.getName();

    Class<? extends Fragment> clazz;
    Class<? extends AbstractBaseConf> iDisplayConfClass;
    /**
     * The same tag is used both to find an existing instance and to remove it.
     */
    String tag;

    public BasicFragmentBuilder(Class<? extends Fragment> clazz, Class<? extends AbstractBaseConf> iDisplayConfClass, String tag) {
        this.clazz = clazz;
        this.iDisplayConfClass = iDisplayConfClass;
        this.tag = tag;
    }

    @Override
    public IDisplay build(FragmentActivity activity, IDisplayConf conf) {
        IDisplay builtDisplay = null;
        if (conf != null && conf.isVisible()) {
            try {
                // A failed cast or any other exception is logged and reported to Crashlytics, and
                // null is returned.
                IDisplay shownDisplay = (IDisplay) FragmentHelper.showOrAddFragment(clazz, activity, tag, R.id.fragment_placeholder);
                if (shownDisplay != null) {
                    shownDisplay.loadDisplayConf(conf);
                }
                builtDisplay = shownDisplay;
            } catch (Exception e) {
                VmLogKt.logErrorAndReportToCrashlytics(TAG, "Error to build/find fragment", e);
            }
        } else {
            FragmentHelper.removeFragment(activity, tag);
        }
        return builtDisplay;
    }

    @Override
    public Class<? extends IDisplayConf> getClassConf() {
        return iDisplayConfClass;
    }
}
