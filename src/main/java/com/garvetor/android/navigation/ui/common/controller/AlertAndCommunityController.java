/*
 * Decides which of three child views of an alert-and-community panel is shown for each snapshot.
 * The prioritized instruction view wins when the inner PrioritizedInstructionController selects an
 * instruction. Otherwise the opener/follower view is shown when the community status counts any
 * opener or follower, and the no-community view in every remaining case. The controller remembers
 * the view on display and cross-fades only when that view changes. A null current view stands for
 * the panel being slid away, so moving from or to null slides the whole panel instead of fading.
 */
package com.garvetor.android.navigation.ui.common.controller;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.common.SnapshotListener;
import com.garvetor.android.navigation.ui.common.view.AlertAndCommunityView;
import com.garvetor.android.navigation.ui.guidance.view.OpenFollowerView;
import com.garvetor.community.model.CommunityStatus;

public class AlertAndCommunityController implements SnapshotListener<Snapshot> {

    /**
     * View part of this controller.
     */
    private OpenFollowerView openFollowerView;
    /**
     * May be null; resetDisplayedView and the view choice both allow for that.
     */
    private View noCommunity;
    private AlertAndCommunityView alertAndCommunityView;
    /**
     * View last chosen for display, compared by reference with each new choice. Null means nothing
     * is shown and the panel is slid up.
     */
    private View currentViewDisplayed;

    /**
     * Controller submitted when there is an height alerte.
     */
    protected PrioritizedInstructionController prioritizedInstructionController;

    public AlertAndCommunityController(BusProvider busProvider, AlertAndCommunityView alertAndCommunityView) {
        initController(busProvider, alertAndCommunityView);
    }

    /**
     * The inner controller receives its view before any snapshot arrives, because its update does
     * nothing without one. The reset at the end starts on the no-community view, so the first
     * change fades that view out instead of sliding the panel down.
     */
    private void initController(BusProvider busProvider, AlertAndCommunityView alertAndCommunityView) {
        this.alertAndCommunityView = alertAndCommunityView;

        prioritizedInstructionController = new PrioritizedInstructionController(busProvider);
        prioritizedInstructionController.setPrioritizedInstructionView(alertAndCommunityView.getPrioritizedInstructionView());

        openFollowerView = alertAndCommunityView.getOpenFollowerView();
        noCommunity = alertAndCommunityView.getNoCommunity();

        resetDisplayedView();
    }

    @Override
    public void updateWithSnapshot(Snapshot snapshot) {
        // The opener/follower view is fed every snapshot even while hidden, so its content is
        // already current when it fades in.
        openFollowerView.updateWithSnapshot(snapshot);
        // The inner controller both updates or hides the instruction view and returns the chosen
        // instruction, or null when nothing is shown; that return value drives the choice here.
        updateVisibility(prioritizedInstructionController.updateWithInformation(snapshot), snapshot);
    }

    /**
     * Display PrioritizedInstructionView if there is a PrioritizedInstruction to display, else the opener/follower
     * view or the no-community view.
     */
    private void updateVisibility(PrioritizedInformation informationInstruction, Snapshot snapshot) {
        View viewToDisplay = getViewToDisplay(snapshot, informationInstruction);

        // When the choice is unchanged, the view is simply forced visible again on every snapshot.
        // currentViewDisplayed changes at once, before any animation ends.
        if (currentViewDisplayed != viewToDisplay) {
            switchView(currentViewDisplayed, viewToDisplay);
            currentViewDisplayed = viewToDisplay;
        } else if (viewToDisplay != null) {
            viewToDisplay.setVisibility(View.VISIBLE);
        }
    }

    private View getViewToDisplay(Snapshot snapshot, PrioritizedInformation informationInstruction) {
        // The order is the priority: instruction first, then opener/follower, then no-community.
        return shouldShowPrioritize(informationInstruction) ?
                prioritizedInstructionController.getPrioritizedInstructionView() :
                shouldShowOpenerFollower(snapshot, informationInstruction) ? openFollowerView : noCommunity;
    }

    private boolean shouldShowOpenerFollower(Snapshot snapshot, PrioritizedInformation informationInstruction) {
        return informationInstruction == null && hasOpenerOrFollower(snapshot);
    }

    private boolean hasOpenerOrFollower(Snapshot snapshot) {
        CommunityStatus communityStatus = snapshot.getCommunityStatus();
        // True as soon as either count is at least one.
        return communityStatus.getOpeners() > 0 || communityStatus.getFollowers() > 0;
    }

    private boolean shouldShowPrioritize(PrioritizedInformation informationInstruction) {
        return informationInstruction != null;
    }

    /**
     * Three cases are reached. From null to a view, the panel slides down and the view fades in.
     * From a view to null, the old view fades out and the panel slides up. From one view to
     * another, the old one fades out while the new one fades in. The null-to-null case never
     * arrives here, because equal views skip the switch.
     */
    private void switchView(View currentViewDisplayed, View viewToDisplay) {
        if (currentViewDisplayed == null) {
            alertAndCommunityView.slideDownToShow();
        } else {
            playRemoveAnimation(currentViewDisplayed);
        }

        if (viewToDisplay == null) {
            alertAndCommunityView.slideUpToHide();
        } else {
            playEnterAnimation(viewToDisplay);
        }
    }

    private void playRemoveAnimation(View viewToAnimate) {
        Context context = viewToAnimate.getContext();
        // The cast requires the fade_out resource to inflate to an AnimatorSet; any other animator
        // type throws ClassCastException.
        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.fade_out);
        doAnimation(viewToAnimate, animatorSet, false);
    }

    private void playEnterAnimation(View viewToAnimate) {
        Context context = viewToAnimate.getContext();
        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.fade_in);
        doAnimation(viewToAnimate, animatorSet, true);
    }

    /**
     * At its start the animation makes the view visible in both directions, so a fade-out is
     * actually seen. At its end the view is left VISIBLE or INVISIBLE; INVISIBLE still keeps its
     * layout space. The listener removes itself after one run.
     */
    private void doAnimation(final View viewToAnimate, final AnimatorSet animatorSet, final boolean show) {
        animatorSet.setTarget(viewToAnimate);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                viewToAnimate.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                animatorSet.removeAllListeners();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                viewToAnimate.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * Only resets the remembered view and changes no visibility. The next differing choice is
     * therefore treated as a switch away from the no-community view, or as a panel slide-down when
     * that view is absent.
     */
    public void resetDisplayedView() {
        if (noCommunity != null) {
            currentViewDisplayed = noCommunity;
        } else {
            currentViewDisplayed = null;
        }
    }
}
