/*
 * Records which screen was loaded when the activity saves its state. When the activity is
 * recreated from that state, it sends an Answers content view event if the screen now loaded
 * differs. onSaveInstanceState writes the class name of the screen controller's last loaded screen
 * under LAST_SCREEN, and onPostCreate reads it back and compares it. Both steps are skipped when
 * no screen controller was given.
 */
package com.telsavel.android.viamichelinmobile.common.lifecycle;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;
import com.garvetor.android.utils.MLog;
import com.telsavel.android.viamichelinmobile.common.ScreenController;

public class CrashlyticsRestoreEventLifeCycle extends LifeCycle<FragmentActivity> {

    public static final String LAST_SCREEN = "lastScreen";
    private ScreenController screenController;

    public CrashlyticsRestoreEventLifeCycle(ScreenController screenController) {
        this.screenController = screenController;
    }

    @Override
    public void onPostCreate(FragmentActivity activity, Bundle savedInstanceState) {
        // The comparison and event run before the base onPostCreate.
        sendCrashLyticsEventOnrestore(savedInstanceState);

        super.onPostCreate(activity, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(FragmentActivity activity, Bundle outState) {
        if(screenController != null){
            // Only the class name is stored, so two screens of the same class compare as equal.
            String lastScreen =screenController.retrieveLastLoadedScreen().getClass().getName();
            outState.putString(LAST_SCREEN,lastScreen);
        }
        super.onSaveInstanceState(activity, outState);
    }

    private void sendCrashLyticsEventOnrestore(Bundle savedInstanceState){
        if(screenController != null ) {
            String currentScreen = screenController.retrieveLastLoadedScreen().getClass().getName();
            MLog.d("SCREEN_HISTORY", "current screen : %s", currentScreen);
            // A fresh start has no saved state, so the event is sent only on restore. It is sent
            // only when the saved name differs from the current one.
            if (savedInstanceState != null) {
                String lastSavedScreen = savedInstanceState.getString(LAST_SCREEN);
                // If the bundle lacks LAST_SCREEN, getString returns null and equals returns
                // false, so the event is sent. A saved SummaryTabletScreen compared with a current
                // RoadSheetTabletScreen also sends it.
                if (!currentScreen.equals(lastSavedScreen)) {
                    Answers.getInstance().logContentView(new ContentViewEvent()
                            .putContentName("current screen after background was not restored")
                            .putContentType("log_system")
                            .putContentId("currentScreenNotRestored"));
                }
                MLog.d("SCREEN_HISTORY", "compare screen last:%s, current:%s", lastSavedScreen, currentScreen);
            }
        }
    }

}
