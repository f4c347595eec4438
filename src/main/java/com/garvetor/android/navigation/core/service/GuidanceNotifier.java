/*
 * Callback contract through which the guidance service reports guidance start, recomputation with
 * its position, option and cause, and stop.
 */
package com.garvetor.android.navigation.core.service;

import android.location.Location;

import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.android.navigation.core.service.recalcul.RecalculationHandler;

public interface GuidanceNotifier {
    public void onGuidanceStart(TravelRequestOption travelRequestOption);

    public void onGuidanceRecompute(Location newPosition, TravelRequestOption travelRequestOption, RecalculationHandler.Cause cause);

    public void onGuidanceStop(TravelRequestOption travelRequestOption);
}
