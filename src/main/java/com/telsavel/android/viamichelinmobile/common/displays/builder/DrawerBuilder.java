/*
 * Treats the activity itself as the drawer display. When the activity implements IDisplay, it
 * receives the conf and is returned; otherwise null is returned and the conf is ignored.
 */
package com.telsavel.android.viamichelinmobile.common.displays.builder;

import androidx.fragment.app.FragmentActivity;

import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.DrawerConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;

public class DrawerBuilder implements DisplayBuilder {
    @Override
    public IDisplay build(FragmentActivity activity, IDisplayConf conf) {
        // The conf is passed on as is, without checking that it is a DrawerConf.
        IDisplay builtDisplay = activity instanceof IDisplay ? (IDisplay) activity : null;
        if (builtDisplay != null) {
            builtDisplay.loadDisplayConf(conf);
        }
        return builtDisplay;
    }

    @Override
    public Class<? extends IDisplayConf> getClassConf() {
        return DrawerConf.class;
    }
}
