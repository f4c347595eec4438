/*
 * Keeps a stack of map screens plus a separately tracked current screen, shared through the
 * application context's system service lookup. Screens are pushed with addScreen and popped from
 * the end. The current screen is never derived from the stack and must be set explicitly. It
 * starts as an EmptyScreen and resets to one, rather than null.
 */
package com.telsavel.android.viamichelinmobile.common.displays;

import android.content.Context;

import com.telsavel.android.viamichelinmobile.common.displays.confs.MapDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.RoamingViewConf;
import com.telsavel.android.viamichelinmobile.common.displays.screen.EmptyScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.GuidanceScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MainMapScreen;

import java.util.ArrayList;
import java.util.Arrays;

public class ScreenHistory {
    public static final String SCREEN_HISTORY = "SCREEN_HISTORY";

    /**
     * Oldest entry first, so the top of the stack is always the last element.
     */
    private ArrayList<MainMapScreen> screenHistory = new ArrayList<>();
    private MainMapScreen currentScreen;

    public ScreenHistory() {
        currentScreen = new EmptyScreen();
    }

    /**
     * A non-ScreenHistory service makes the cast throw, and a missing one yields null.
     */
    public static ScreenHistory getScreenHistory(Context context) {
        return (ScreenHistory) context.getApplicationContext().getSystemService(ScreenHistory.SCREEN_HISTORY);
    }

    public void addScreen(MainMapScreen screen) {
        screenHistory.add(screen);
    }

    public Boolean hasAtLeastTwoHistory() {
        return screenHistory.size() > 1;
    }

    /**
     * Pops until one entry remains and returns the last one removed, which is the second entry.
     * Example: [A,B,C] pops C, then B, returns B and leaves [A]. With exactly one entry, nothing
     * is popped and null is returned.
     */
    public MainMapScreen popAllExceptedFirst() {
        if (!hasHistory()) {
            return null;
        }
        MainMapScreen screen = null;
        while (screenHistory.size() > 1) {
            screen = popLastScreen();
        }
        return screen;
    }

    public void popAll() {
        if (!hasHistory()) {
            return;
        }
        screenHistory.clear();
    }

    public Boolean hasHistory() {
        return screenHistory.size() > 0;
    }

    public MainMapScreen popLastScreen() {
        if (!hasHistory()) {
            return null;
        }
        return screenHistory.remove(screenHistory.size() - 1);
    }

    public MainMapScreen getTopHistoryScreen() {
        if (!hasHistory()) {
            return null;
        }
        int screenNumber = screenHistory.size() - 1;
        return screenHistory.get(screenNumber);
    }

    public MainMapScreen getCurrentScreen() {
        return currentScreen;
    }

    public void setCurrentScreen(MainMapScreen currentScreen) {
        this.currentScreen = currentScreen;
    }

    public MapDisplayConf getLastMapDisplayConf() {
        if (hasHistory()) {
            return screenHistory.get(screenHistory.size() - 1).getConf(MapDisplayConf.class);
        }
        return null;
    }

    public boolean isCurrentScreenEmpty() {
        return currentScreen instanceof EmptyScreen;
    }

    public boolean isGuidanceScreenVisible() {
        return screenHistory != null && getCurrentScreen() instanceof GuidanceScreen;
    }

    public void resetCurrentScreen() {
        currentScreen = new EmptyScreen();
    }

    /**
     * Acts only with two or more entries. It then pops until the top screen's exact class is one
     * of those given, or until the stack empties if none matches. Subclasses do not match, because
     * getClass is compared exactly.
     */
    public void popToScreen(Class<? extends MainMapScreen>... screenClass) {
        if (hasAtLeastTwoHistory()) {
            while (hasHistory() && !Arrays.asList(screenClass).contains(getTopHistoryScreen().getClass())) {
                popLastScreen();
            }
        }
    }

    /**
     * The roaming screen is the one that shows the roaming view over the map.
     */
    public boolean isRoamingScreenVisible() {
        // A null screen, a missing RoamingViewConf or a null visibility all count as not visible.
        final RoamingViewConf roamingViewConf = currentScreen == null ? null : currentScreen.getConf(RoamingViewConf.class);
        return roamingViewConf != null && Boolean.TRUE.equals(roamingViewConf.isVisible());
    }
}
