/*
 * Callback contract for roaming start, recomputation with its cause, stop and error, each given a
 * location.
 */
package com.garvetor.android.navigation.core.service;

import android.location.Location;

import com.garvetor.android.navigation.core.service.recalcul.RecalculationHandler;

public interface RoamingNotifier {
    public void onRoamingStart(Location location);

    public void onRecompute(Location location, RecalculationHandler.Cause cause);

    public void onRoamingStop(Location location);

    public void onError(Location location);
}
