/*
 * Turns a guidance snapshot into the arrival panel's view model. The remaining distance is rounded
 * for display with a matching unit. The remaining time is copied as is, and the arrival clock time
 * is derived from it and formatted to follow the device's 12-hour or 24-hour setting.
 */
package com.telsavel.android.viamichelinmobile.guidance.controller;

import android.content.Context;
import android.text.format.DateFormat;

import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.telsavel.android.viamichelinmobile.guidance.Controller;
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNGKt;
import com.telsavel.android.viamichelinmobile.ui.common.viewmodel.ArrivalDistanceTimeViewModel;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.DistanceApproximater;
import com.telsavel.android.viamichelinmobile.ui.vocable.ApproximatedDistance;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Controller responsible of RouteInfoWithUnit
 */
public class RouteInfoController implements Controller<ArrivalDistanceTimeViewModel, GuidanceSnapshot> {

    /**
     * Used only to read the device's 24-hour clock preference when formatting the arrival time.
     */
    private final Context context;

    public RouteInfoController(Context context) {
        this.context = context;
    }

    @Override
    public ArrivalDistanceTimeViewModel getViewModel(GuidanceSnapshot model) {
        ArrivalDistanceTimeViewModel viewModel = new ArrivalDistanceTimeViewModel();
        ApproximatedDistance approximatedDistance = getApproximatedDistance(model);
        viewModel.remainDistance = approximatedDistance.getDistance();
        viewModel.distanceUnit = approximatedDistance.getUnit();

        viewModel.remainTime = model.getRemainTime();
        // The remaining time is treated as seconds, so it is multiplied by 1000 before being added
        // to the current epoch milliseconds; for example, 900 s left at 14:00 gives an arrival of
        // 14:15.
        viewModel.arrivalTime = getArrivalTime(System.currentTimeMillis() + 1000L * model.getRemainTime());

        return viewModel;
    }

    private ApproximatedDistance getApproximatedDistance(GuidanceSnapshot model) {
        DistanceApproximater approximater = new DistanceApproximater();
        return approximater.getApproximatedDistanceForPrint(model.getRemainDistance(), DistanceUnitNGKt.toNG(model.getDistanceUnit()));
    }

    private String getArrivalTime(long time) {
        boolean is24Hours = DateFormat.is24HourFormat(context);
        // "%tR" prints the millisecond value as a 24-hour "HH:MM" string such as "14:15". On
        // 12-hour devices it is replaced with "hh:mm a", giving for example "02:15 PM" with a
        // locale-dependent marker.
        String timeFormated = String.format("%tR", time);
        if (!is24Hours) {
            timeFormated = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(time));
        }
        return timeFormated;
    }

}
