/*
 * Configures a map screen with a visible add-address search conf and a toolbar with search shown.
 * Both are registered by class through addConf, so a later conf of the same class replaces them.
 */
package com.telsavel.android.viamichelinmobile.common.displays.screen;

import com.telsavel.android.viamichelinmobile.common.displays.confs.AddAddressSearchConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ToolBarConf;

public class AddAddressScreen extends MainMapScreen {

    public AddAddressScreen(final int resIdHint) {
        super();

        final AddAddressSearchConf addAddressSearchConf = new AddAddressSearchConf();
        addAddressSearchConf.setIsVisible(true);
        // Passes null for no address, where SearchAddressScreen passes an empty string instead.
        addAddressSearchConf.setSearchAddress(null);
        addAddressSearchConf.setHint(resIdHint);
        addConf(addAddressSearchConf);

        final ToolBarConf toolBarConf = new ToolBarConf();
        toolBarConf.setIsVisible(true);
        toolBarConf.setIsSearchVisible(true);
        addConf(toolBarConf);
    }
}
