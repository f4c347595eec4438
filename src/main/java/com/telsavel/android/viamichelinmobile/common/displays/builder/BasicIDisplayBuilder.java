/*
 * Looks up a view by resource id. When that view itself implements IDisplay, it loads the conf
 * into the view and returns the view.
 */
package com.telsavel.android.viamichelinmobile.common.displays.builder;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;

public class BasicIDisplayBuilder implements DisplayBuilder {

    int resId;
    Class<? extends IDisplayConf> iDisplayConfClass;

    public BasicIDisplayBuilder(int resId, Class<? extends IDisplayConf> iDisplayConfClass) {
        this.resId = resId;
        this.iDisplayConfClass = iDisplayConfClass;
    }

    @Override
    public IDisplay build(FragmentActivity activity, IDisplayConf conf) {
        IDisplay builtDisplay = null;
        View view = activity.findViewById(resId);
        // A missing view, or one that is not an IDisplay, gives null and the conf is dropped.
        // Nothing is hidden or removed on this path.
        if (view != null && view instanceof IDisplay) {
            builtDisplay = (IDisplay) view;
            builtDisplay.loadDisplayConf(conf);
        }
        return builtDisplay;
    }

    @Override
    public Class<? extends IDisplayConf> getClassConf() {
        return iDisplayConfClass;
    }
}
