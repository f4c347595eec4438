/*
 * Event that carries a single boolean flag, set in the constructor and read back through its
 * getter.
 */
package com.telsavel.android.viamichelinmobile.roaming.events;

public class MapActivityFocusChangedEvent {
    boolean activityHasFocus;

    public MapActivityFocusChangedEvent(boolean activityHasFocus) {
        this.activityHasFocus = activityHasFocus;
    }

    public boolean isActivityHasFocus() {
        return activityHasFocus;
    }
}
