/*
 * Compound view showing the speed limit and the current speed with its unit, coloring the
 * current-speed badge by whether the limit is exceeded. The inflated layout defaults to
 * speed_view_3d and can be replaced through a styled attribute. init caches the text views and the
 * GradientDrawable layer of the badge's layered background, so update only recolors that layer.
 */
package com.telsavel.android.viamichelinmobile.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.guidance.fragments.View3D;
import com.telsavel.android.viamichelinmobile.ui.common.viewmodel.SpeedInformationViewModel;

public class SpeedInformation3DView extends FrameLayout implements View3D<SpeedInformationViewModel> {

    private TextView limitSpeedView;
    private TextView currentSpeedView;
    private TextView currentSpeedUnitView;
    private GradientDrawable shape;
    private int resId = R.layout.speed_view_3d;

    public SpeedInformation3DView(Context context) {
        super(context);
        init();
    }

    public SpeedInformation3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before init, because init inflates whatever layout resId holds at that moment.
        getLayoutIdFromAttribute(attrs);
        init();
    }

    private void init() {
        LayoutInflater
                .from(getContext())
                .inflate(resId,
                        this, /* attachToRoot= */true);
        limitSpeedView = (TextView) findViewById(R.id.speed_limit_3d);
        currentSpeedView = (TextView) findViewById(R.id.user_speed_3d);
        currentSpeedUnitView = (TextView) findViewById(R.id.user_current_speed_unit);
        // Any replacement layout must contain these IDs and give ll_user_speed_3d a layer-list
        // background with a user_speed gradient layer, or the casts and lookups fail.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_user_speed_3d);
        LayerDrawable background = (LayerDrawable) linearLayout.getBackground();
        shape = (GradientDrawable) background.findDrawableByLayerId(R.id.user_speed);
        // The frame itself is made transparent so only the inflated content draws a background.
        setBackgroundResource(android.R.color.transparent);
    }

    private void getLayoutIdFromAttribute(AttributeSet attrs) {
        TypedArray a = null;

        try {
            a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SpeedInformationView, 0, 0);
            resId = a.getResourceId(0, R.layout.speed_view_3d);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    @Override
    public void update(SpeedInformationViewModel speedInformationViewModel) {
        if (speedInformationViewModel.isExceededSpeedLimit) {
            // Colors are stored as strings and parsed on every update; Color.parseColor throws
            // IllegalArgumentException if a string is not a recognized color.
            shape.setColor(Color.parseColor(getContext().getString(R.string.exceeded_speed_background_color)));
            currentSpeedView.setContentDescription(getContext().getString(R.string.cd_speed_over_limit));
        } else {
            shape.setColor(Color.parseColor(getContext().getString(R.string.speed_background_color)));
            // Clearing the description removes the over-limit announcement once the speed drops
            // back under the limit.
            currentSpeedView.setContentDescription(null);
        }
        // The text values are shown as given; any formatting of the speeds and unit is already
        // done in the view model.
        setLimitSpeedView(speedInformationViewModel.limitSpeed);
        currentSpeedUnitView.setText(speedInformationViewModel.speedUnity);
        currentSpeedView.setText(speedInformationViewModel.currentSpeed);
    }

    private void setLimitSpeedView(String speedLimit) {
        limitSpeedView.setText(speedLimit);
    }
}
