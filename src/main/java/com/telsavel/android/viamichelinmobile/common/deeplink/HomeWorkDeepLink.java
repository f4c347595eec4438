/*
 * Handles links whose authority is HOMEWORK by loading a new MenuHomeWorkScreen into the
 * MapActivity each time one arrives; the Uri and the intent extras are not read.
 */
package com.telsavel.android.viamichelinmobile.common.deeplink;

import android.net.Uri;
import android.os.Bundle;

import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MenuHomeWorkScreen;

public class HomeWorkDeepLink extends DeepLinkingLifeCycle<MapActivity> {

    public static final String HOMEWORK = "HOMEWORK";

    public static final String PARAM_FROM_MENU = "fromMenu";

    public HomeWorkDeepLink() {
        super(HOMEWORK);
    }

    @Override
    protected void doAction(final MapActivity activity, Uri uri, Bundle extras) {
        final MenuHomeWorkScreen homeWorkScreen = new MenuHomeWorkScreen();
        activity.loadScreen(homeWorkScreen, false);
    }
}
