/*
 * Shows remaining distance, remaining time, arrival time and an arrival title in one horizontal
 * row. Both constructors inflate the layout into this view and cache its four text views. Each
 * update call then refills all four from the view model through a new StringFormatter.
 */
package com.telsavel.android.viamichelinmobile.guidance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.guidance.fragments.View3D;
import com.telsavel.android.viamichelinmobile.ui.common.viewmodel.ArrivalDistanceTimeViewModel;
import com.telsavel.android.viamichelinmobile.ui.utils.StringFormatter;

public class ArrivalDistanceTime3DView extends LinearLayout implements View3D<ArrivalDistanceTimeViewModel> {

    private TextView timeView;
    private TextView txtArrivalTitle;
    private TextView distanceView;
    private TextView arrivalTimeView;

    public ArrivalDistanceTime3DView(final Context context) {
        this(context, null);
    }

    public ArrivalDistanceTime3DView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing true attaches the inflated children to this LinearLayout, which is why the
        // findViewById calls below can find them.
        layoutInflater.inflate(R.layout.layout_arrival_distance_time_view, this, true);
        timeView = findViewById(R.id.iti_remain_time);
        txtArrivalTitle = findViewById(R.id.txt_arrival_title);

        distanceView = findViewById(R.id.iti_remain_distance);
        arrivalTimeView = findViewById(R.id.iti_arrival_time);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void update(final ArrivalDistanceTimeViewModel viewModel) {
        // A null model is ignored, so the texts from the previous update stay on screen.
        if (viewModel == null) {
            return;
        }
        final StringFormatter formatter = new StringFormatter();
        distanceView.setText(formatter.formatDistance(getContext(), viewModel));
        
        // Unlike the other three texts, remaining time is formatted from the raw remainTime field
        // rather than the whole model, with 0.8f passed as an extra argument to the formatter.
        timeView.setText(formatter.formatRemainingTime(getContext(), viewModel.remainTime,0.8f));   
        arrivalTimeView.setText(formatter.formatArrivalTime(getContext(), viewModel));
        txtArrivalTitle.setText(formatter.formatArrivalTitle(getContext()));
    }

}
