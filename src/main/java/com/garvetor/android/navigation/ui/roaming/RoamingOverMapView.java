/*
 * Overlays the roaming map with speed and alert panels, a declaration button and a bottom touch
 * zone that slides partly into view. After each measure pass the view works out how much of the
 * bottom zone stays hidden. showTouchZone and hideTouchZone then animate the zone between a shift
 * of its full height and that partly hidden position. Tapping either the zone or the button posts
 * an open request for the declaration fragment on the RoamingBus. Snapshots only update a debug
 * road name label.
 */
package com.garvetor.android.navigation.ui.roaming;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.percentlayout.widget.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.garvetor.android.navigation.core.bus.RoamingBus;
import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.garvetor.android.navigation.core.domain.instruction.RoadName;
import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.common.SnapshotListener;
import com.garvetor.android.navigation.ui.common.view.AlertAndCommunityView;
import com.garvetor.android.navigation.ui.common.view.SpeedInformationView;
import com.garvetor.android.navigation.ui.community.event.DeclarationFragmentEvent;

public class RoamingOverMapView extends PercentRelativeLayout implements SnapshotListener {

    private TextView debugRoadName;

    private View roamingBottom;
    /**
     * Downward offset, in pixels, that the bottom zone keeps when shown; adjustTouchZone
     * recomputes it after every measure.
     */
    private float heightToHide;

    /**
     * It's the height visible when the bottom sheet is hidden
     */
    private float roamingBottomVisibleHeight;

    /**
     * Divisor that makes the hidden part a little less than half of the zone's height above the
     * speed background.
     */
    private final float aLittleLessThanHalfTheSize = 1.85f;

    //declaration
    private FloatingActionButton fab;

    //speedInformation View component
    private SpeedInformationView speedInformationView;

    //AlertAndCommunityView
    private AlertAndCommunityView alertAndCommunityView;

    public RoamingOverMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RoamingOverMapView(Context context) {
        this(context, null);
    }

    public RoamingOverMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // Inflating with this view as root attaches the children here and returns this view, so
        // rootView lookups search the same tree as findViewById.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_roaming_over_map, this);
        alertAndCommunityView = (AlertAndCommunityView) findViewById(R.id.alert_and_community_view);
        speedInformationView = (SpeedInformationView) rootView.findViewById(R.id.speed_information_view);
        //declaration
        fab = (FloatingActionButton) rootView.findViewById(R.id.community_declare_button);
        roamingBottom = findViewById(R.id.roaming_bottom);
        // The zone starts INVISIBLE and only becomes visible when animateShowing starts.
        roamingBottom.setVisibility(INVISIBLE);
        debugRoadName = (TextView) findViewById(R.id.debug_roadName);
        // Must run after fab and roamingBottom are looked up, since it sets listeners on both.
        initCommunityTouchZone();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure so the children's measured heights are current for this pass.
        adjustTouchZone();
    }

    /**
     * Called when the view structure measuring has been finished
     */
    private void adjustTouchZone() {
        // We hide a little bit less than half the size "touchZoneBackground"
        int backgroundHeight = speedInformationView.getBackgroundZone().getMeasuredHeight();
        float roamingBottomHeight = roamingBottom.getMeasuredHeight();
        // For example, a 300 px zone over a 100 px background gives (300 - 100) / 1.85 = 108.1,
        // rounded to 108. That leaves 108 px hidden and 192 px visible.
        heightToHide = Math.round((roamingBottomHeight - backgroundHeight) / aLittleLessThanHalfTheSize);
        roamingBottomVisibleHeight = roamingBottomHeight - heightToHide;
    }

    public void showTouchZone() {
        // Posting runs the animation later on the UI thread instead of inside the caller's call.
        post(new Runnable() {
            @Override
            public void run() {
                animateShowing();
            }
        });
    }

    private void animateShowing() {
        // The animation starts one full height down and ends heightToHide down, so only the top
        // part of the zone shows.
        ObjectAnimator animator = ObjectAnimator.ofFloat(roamingBottom,
                "translationY",
                new float[]{roamingBottom.getHeight(), heightToHide});
        animator.setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                roamingBottom.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    public void hideTouchZone() {
        // Slides the zone down by its full height while fading it out. The end listener hides the
        // zone and restores alpha to 1, because animateShowing does not animate alpha and would
        // otherwise show a transparent zone.
        roamingBottom.animate()
                .translationY(roamingBottom.getHeight())
                .alpha(0f)
                .setDuration(100)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        roamingBottom.setVisibility(INVISIBLE);
                        roamingBottom.setAlpha(1f);
                    }
                });
    }

    public AlertAndCommunityView getAlertAndCommunityView() {
        return alertAndCommunityView;
    }

    public SpeedInformationView getSpeedInformationView() {
        return speedInformationView;
    }

    private void initCommunityTouchZone() {
        roamingBottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarding to the button keeps a single click path, so both controls post the
                // same open request.
                fab.performClick();
            }
        });
        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ask for the declaration fragment to be opened
                RoamingBus.getInstance().post(DeclarationFragmentEvent.getOpenAction());
            }
        });
    }

    @Override
    public void updateWithSnapshot(Snapshot snapshot) {
        // display the RoadName (TMP and debug)
        if(snapshot != null && snapshot.getRoadName() != null) {
            // Skipped when there is no road name, so the label keeps its last text.
            debugRoadName.setText(concatRoadNames(snapshot.getRoadName()));
        }
    }

    private String concatRoadNames(RoadName roadName) {
        StringBuilder builder = new StringBuilder();
        for (String roadLineName : roadName.getRoadNames()) {
            builder.append(roadLineName);
            builder.append("\n");
        }
        // trim drops the trailing newline: for example, ["A6", "E15"] becomes "A6\nE15", and an
        // empty list yields an empty string.
        return builder.toString().trim();
    }

    // Debug use
    protected void showDebugRoadName() {
        debugRoadName.setVisibility(VISIBLE);
    }
}
