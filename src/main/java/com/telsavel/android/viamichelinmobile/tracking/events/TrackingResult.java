/*
 * Every outcome the presenter renders: button visibility, a permission request, or resumed
 * tracking.
 */
package com.telsavel.android.viamichelinmobile.tracking.events;

public enum TrackingResult {
    TrackingViewVisible, TrackingViewInvisible, PermissionRefused, GpsSettingStatusNotSatisfied, ActiveTracking
}
