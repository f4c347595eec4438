/*
 * A frame that inflates a configurable layout holding an open-follower view, a prioritized
 * instruction view and a no-community picture, and exposes those children through getters. The
 * layout id is read from XML attributes before inflation. It slides itself vertically to hide or
 * show, with both slide methods animating translationY through a shared helper. Hiding ends with
 * the view INVISIBLE, and showing starts from one full height above its resting place.
 */
package com.garvetor.android.navigation.ui.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.guidance.view.OpenFollowerView;

/**
 * View for Alerts and Community
 *
 */
public class AlertAndCommunityView extends FrameLayout {

    private OpenFollowerView openFollowerView;
    private PrioritizedInstructionView prioritizedInstructionView;
    private View noCommunity;

    /**
     * Default layout, also used as the fallback when the layout_id attribute is absent.
     */
    private int resId = R.layout.view_guidance_alert_community;

    public AlertAndCommunityView(Context context) {
        this(context, null);
    }

    public AlertAndCommunityView(Context context, AttributeSet attrs){
        super(context, attrs);
        // Must run before init, because inflation uses resId. The one-argument constructor passes
        // null attributes, so the default layout applies.
        getLayoutIdFromAttribute(attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(resId, this, true);
        // Children are looked up by id in whichever layout was inflated. A custom layout without
        // one of these ids leaves the matching getter returning null, and a view of another type
        // under the id makes the cast throw.
        openFollowerView = (OpenFollowerView) AlertAndCommunityView.this.findViewById(R.id.open_follower_view);
        prioritizedInstructionView = (PrioritizedInstructionView) AlertAndCommunityView.this.findViewById(R.id.zone_vigilance_active_view);
        noCommunity = AlertAndCommunityView.this.findViewById(R.id.pic_nocommunity);
    }

    private void getLayoutIdFromAttribute(AttributeSet attrs) {
        TypedArray a = null;
        try {
            a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AlertAndCommunityView, 0, 0);
            resId = a.getResourceId(R.styleable.AlertAndCommunityView_layout_id, R.layout.view_guidance_alert_community);
        } finally {
            if (a != null) {
                // Recycled in finally so the TypedArray is released even if reading the attribute
                // fails.
                a.recycle();
            }
        }
    }


    public OpenFollowerView getOpenFollowerView() {
        return openFollowerView;
    }

    public PrioritizedInstructionView getPrioritizedInstructionView() {
        return prioritizedInstructionView;
    }

    public View getNoCommunity() {
        return noCommunity;
    }

    public void slideUpToHide() {
        // Posted to the view's message queue, so the height is read when the runnable runs rather
        // than at call time. With a measured height of 120, the view moves from 0 to -120.
        post(new Runnable() {
            @Override
            public void run() {
                slideOnY(0, -AlertAndCommunityView.this.getMeasuredHeight(), new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        AlertAndCommunityView.this.setVisibility(View.INVISIBLE);
                    }

                });
            }
        });
    }

    public void slideDownToShow() {
        post(new Runnable() {
            @Override
            public void run() {
                slideOnY(-AlertAndCommunityView.this.getMeasuredHeight(), 0, new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Offset and visibility are set at animation start, so the view appears
                        // already shifted up by its full height and slides down to 0.
                        AlertAndCommunityView.this.setTranslationY(-AlertAndCommunityView.this.getMeasuredHeight());
                        AlertAndCommunityView.this.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    private void slideOnY(int yStart, int yEnd, Animator.AnimatorListener animatorListener) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(AlertAndCommunityView.this, "translationY", yStart, yEnd);
        // 200 ms with an ease-in-out curve. The int bounds widen to the float values ofFloat
        // expects.
        objectAnimator
                .setDuration(200)
                .setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addListener(animatorListener);
        objectAnimator.start();
    }

}
