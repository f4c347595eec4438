/*
 * Contract for anything whose visible state can be set from a display configuration and read back
 * as one.
 */
package com.telsavel.android.viamichelinmobile.common.displays;

import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;

public interface IDisplay {
    void loadDisplayConf(IDisplayConf displayConf);

    IDisplayConf getDisplayConf();
}
