package com.telsavel.android.viamichelinmobile.ui.common.viewmodel;

import com.telsavel.android.viamichelinmobile.guidance.ViewModel;

/**
 * What the guidance shows of the trip left: distance (value and unit), time in seconds and the
 * arrival time.
 */
public class ArrivalDistanceTimeViewModel implements ViewModel {
    public String remainDistance;
    public String distanceUnit;
    public long remainTime;
    public String arrivalTime;
}
