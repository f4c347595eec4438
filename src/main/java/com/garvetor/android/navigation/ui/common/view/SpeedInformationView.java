/*
 * A frame displaying the speed limit, current speed and unit, and turning a background zone red
 * when the limit is exceeded. Construction reads an optional layout id, inflates it, caches the
 * text views and picks the zone to color. update then applies a view model, switching the zone
 * between the warning color and the background the view was given from XML.
 */
package com.garvetor.android.navigation.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.common.viewmodel.SpeedInformationViewModel;

/**
 * The view that displays speed information.
 *
 */
public class SpeedInformationView extends FrameLayout {

    private TextView limitSpeedView;
    private TextView currentSpeedView;
    private TextView currentSpeedUnitView;
    private View backgroundZone;

    private int resId = R.layout.speed_view;

    /**
     * Background the view was given by its XML attributes, captured before init makes the view
     * itself transparent. update restores it when the speed is back under the limit.
     */
    private Drawable background;

    public SpeedInformationView(Context context) {
        // This constructor captures no background, so background stays null and the normal branch
        // of update clears the zone's background.
        super(context);
        init();
    }

    public SpeedInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background = getBackground();
        getLayoutIdFromAttribute(attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(resId, this, true);
        limitSpeedView = (TextView) findViewById(R.id.user_speed_limit);
        currentSpeedView = (TextView) findViewById(R.id.user_current_speed);
        currentSpeedUnitView = (TextView) findViewById(R.id.user_current_speed_unit);
        backgroundZone = findViewById(R.id.background_zone);
        // In layouts without a background_zone child, the whole view is colored instead.
        if (backgroundZone == null) {
            backgroundZone = this;
        }
        // Applied after the background is captured, so the frame draws nothing of its own unless
        // it is itself the zone.
        setBackgroundResource(android.R.color.transparent);
    }

    private void getLayoutIdFromAttribute(AttributeSet attrs) {
        TypedArray a = null;
        try {
            a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SpeedInformationView, 0, 0);
            resId = a.getResourceId(R.styleable.SpeedInformationView_layout_id, R.layout.speed_view);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    /**
     * The content description is set in the exceeded branch and cleared otherwise.
     */
    public void update(SpeedInformationViewModel speedInformationViewModel) {
        if (speedInformationViewModel.isExceededSpeedLimit) {
            backgroundZone.setBackgroundResource(R.color.catalogui_red_background_warning);
            currentSpeedView.setContentDescription(getContext().getString(R.string.cd_speed_over_limit));
        } else {
            backgroundZone.setBackgroundDrawable(background);
            currentSpeedView.setContentDescription(null);
        }
        setLimitSpeedView(speedInformationViewModel.limitSpeed);
        currentSpeedView.setText(speedInformationViewModel.currentSpeed);
        currentSpeedUnitView.setText(speedInformationViewModel.speedUnity);
        // speedLimitVisibility is passed straight to setVisibility, so it must hold a View
        // visibility constant such as VISIBLE or GONE.
        limitSpeedView.setVisibility(speedInformationViewModel.speedLimitVisibility);
    }

    private void setLimitSpeedView(String limitSpeed) {
        limitSpeedView.setText(limitSpeed);
    }

    public View getBackgroundZone() {
        return backgroundZone;
    }

}
