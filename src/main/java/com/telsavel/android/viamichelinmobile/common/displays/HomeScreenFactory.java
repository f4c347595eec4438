/*
 * Chooses the first map screen for the device: a tablet home screen when TabletDetector reports a
 * tablet, otherwise HackHomeScreen, with a new instance on every call.
 */
package com.telsavel.android.viamichelinmobile.common.displays;

import android.content.Context;

import com.telsavel.android.viamichelinmobile.common.displays.screen.HackHomeScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MainMapScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.tablet.HomeTabletScreen;
import com.telsavel.android.viamichelinmobile.common.tablet.TabletDetector;

public class HomeScreenFactory {
    public static MainMapScreen createScreen(Context context) {
        if (TabletDetector.isTablet(context)) {
            return new HomeTabletScreen();
        } else {
            return new HackHomeScreen();
        }
    }
}
