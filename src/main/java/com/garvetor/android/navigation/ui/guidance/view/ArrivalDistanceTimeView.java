/*
 * Shows the remaining trip distance and time from each guidance snapshot. The distance is
 * approximated in the snapshot's unit and split into a number and a unit label in two text views,
 * and the time is formatted from seconds into hours and minutes. The layout is inflated and its
 * views looked up once in init; a null snapshot leaves the previous values in place.
 */
package com.garvetor.android.navigation.ui.guidance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.common.SnapshotListener;
import com.garvetor.android.navigation.ui.utils.TimeFormatter;
import com.garvetor.android.navigation.ui.utils.distance.DistanceApproximater;
import com.garvetor.android.navigation.ui.vocable.ApproximatedDistance;

/**
 * Display distance and time destination
 *
 */
public class ArrivalDistanceTimeView extends LinearLayout implements SnapshotListener<GuidanceSnapshot> {
    private TextView timeView;
    private TimeFormatter timeFormatter;
    private TextView distanceView;
  private TextView unitView;
    DistanceApproximater distanceApproximater = new DistanceApproximater();

    public ArrivalDistanceTimeView(Context context) {
        this(context, null);
    }

    public ArrivalDistanceTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Attaches the layout to this view, so the lookups below search its children.
        layoutInflater.inflate(R.layout.layout_arrival_distance_time_view2, this, true);
        timeView = (TextView) findViewById(R.id.iti_remain_time);
        distanceView = (TextView) findViewById(R.id.iti_remain_distance);
        unitView = (TextView) findViewById(R.id.iti_remain_unit);
        setOrientation(HORIZONTAL);
        // Formatter built once with the localized minute symbol.
        timeFormatter = new TimeFormatter(context.getString(R.string.symbol_minute));
    }

    @Override
    public void updateWithSnapshot(GuidanceSnapshot itiGuidanceSnapshot) {
        if (itiGuidanceSnapshot != null) {
            updateViewWithSnapshot(itiGuidanceSnapshot);
        }
    }

    private void updateViewWithSnapshot(GuidanceSnapshot guidanceSnapshot) {
        // The approximater turns the raw remaining distance and the snapshot's unit into a
        // printable number and unit label, shown in two separate text views.
        double distance = guidanceSnapshot.getRemainDistance();
        DistanceUnit distanceUnit = guidanceSnapshot.getDistanceUnit();
        ApproximatedDistance approximatedDistance = distanceApproximater.getApproximatedDistanceForPrint(distance,
                distanceUnit);

       distanceView.setText(approximatedDistance.getDistance());
        unitView.setText(approximatedDistance.getUnit());
        // getRemainTime is read as seconds, as the formatter method takes it.
        timeView.setText(timeFormatter.formatSecondsToHoursAndMin(guidanceSnapshot.getRemainTime()));
    }

}
