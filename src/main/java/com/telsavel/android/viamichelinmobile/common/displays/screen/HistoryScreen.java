/*
 * Configures the history screen on top of MainMapScreen with a visible history conf and a visible
 * toolbar whose title depends on the device type; the Context is used only to detect a tablet.
 */
package com.telsavel.android.viamichelinmobile.common.displays.screen;

import android.content.Context;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.displays.confs.HistoryConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ToolBarConf;
import com.telsavel.android.viamichelinmobile.common.tablet.TabletDetector;

public class HistoryScreen extends MainMapScreen {
    public HistoryScreen(final Context context) {
    	final HistoryConf historyConf = new HistoryConf();
    	historyConf.setIsVisible(true);
    	addConf(historyConf);
    	
    	final ToolBarConf toolBarAddressConf = new ToolBarConf();
    	// On a tablet the toolbar shows the application name; on other devices it shows the
    	// history label.
    	final int titleRes = TabletDetector.isTablet(context) ? R.string.app_name : R.string.history;

        toolBarAddressConf.setResIdTitle(titleRes);
        toolBarAddressConf.setIsVisible(true);
        addConf(toolBarAddressConf);
    }
}
