/*
 * Contract for turning a display configuration into a shown display on an activity. getClassConf
 * names the configuration class tied to the builder.
 */
package com.telsavel.android.viamichelinmobile.common.displays.builder;

import androidx.fragment.app.FragmentActivity;

import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;

public interface DisplayBuilder {
    IDisplay build(FragmentActivity guidanceActivity, IDisplayConf conf);

    Class<? extends IDisplayConf> getClassConf();

}
