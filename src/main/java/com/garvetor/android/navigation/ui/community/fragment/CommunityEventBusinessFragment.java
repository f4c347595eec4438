/*
 * Retained fragment that shows and closes the community declaration and confirmation screens. Open
 * and close events arrive through a bus lifecycle. The screens are placed into a holder container
 * in the activity's support fragment manager under the tags COMMUNITY_DECLARE and
 * COMMUNITY_CONFIRM. Snapshots passed to notifySnapshot supply the location, driving direction,
 * availability and user pseudo that gate and configure each screen. Back and close requests are
 * routed to whichever community screen is showing. onAttach must run before notifySnapshot,
 * because the stat helper is created there.
 */
package com.garvetor.android.navigation.ui.community.fragment;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ad4screen.sdk.A4S;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.business.ManeuverBusiness;
import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.garvetor.android.navigation.ui.common.fragment.LifeCycleFragment;
import com.garvetor.android.navigation.ui.common.lifecycle.BusLifeCycle;
import com.garvetor.android.navigation.ui.community.event.CommunityFragmentEvent;
import com.garvetor.android.navigation.ui.community.event.ConfirmationFragmentEvent;
import com.garvetor.android.navigation.ui.community.event.DeclarationFragmentEvent;
import com.garvetor.android.navigation.ui.stat.CommunityStatHelper;
import com.garvetor.community.model.enums.HandTraffic;

import hugo.weaving.DebugLog;

public abstract class CommunityEventBusinessFragment<S extends Snapshot> extends LifeCycleFragment {
    protected ManeuverBusiness maneuverBusiness = new ManeuverBusiness();
    CommunityStatHelper communityStatHelper;
    private Location currentLocation;
    private HandTraffic drivingDirection;
    private boolean isCommunityAvailable;
    private String communityUserPseudo;

    /**
     * Retaining the instance keeps the last snapshot's values across configuration changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // communityStatHelper stays null until attach, so a snapshot or close handled before this
        // would throw.
        communityStatHelper = new CommunityStatHelper(A4S.get(activity.getApplicationContext()));
    }

    @Override
    protected void onSetupLifeCycles() {
        super.onSetupLifeCycles();
        addLifeCycle(new BusLifeCycle<>(getBusProvider()));
    }

    /**
     * Any type other than CLOSE is treated as an open request.
     */
    @DebugLog
    public void onEvent(DeclarationFragmentEvent event) {
        if (event.getType() == CommunityFragmentEvent.CLOSE) {
            removeFragmentByTag("COMMUNITY_DECLARE");
        } else {
            tryToAddDeclarationFragment();
        }
    }

    /**
     * The request is silently dropped until a snapshot has reported community available and a
     * non-null location. Before the first snapshot, the flag is false and the location is null.
     */
    private void tryToAddDeclarationFragment(){
        if(isCommunityAvailable && currentLocation != null) {
            addCommunityFragment(
                    DeclarationCommunityEventFragment.newInstance(currentLocation, drivingDirection, communityUserPseudo, getBlurredViewId(), getBusProvider().getBusType()),
                    "COMMUNITY_DECLARE");
        }
    }

    public void onEvent(ConfirmationFragmentEvent event) {
        if (event.getType() == CommunityFragmentEvent.CLOSE) {
            removeFragmentByTag("COMMUNITY_CONFIRM");
        } else {
            tryToAddConfirmationFragment(event);
        }
    }

    /**
     * A visible declaration also blocks the confirmation. Both screens share the holder, so adding
     * here would replace the declaration the user is filling in.
     */
    private void tryToAddConfirmationFragment(ConfirmationFragmentEvent event){
        if (isCommunityAvailable && !isDeclarationVisible() && currentLocation != null) {
            addCommunityFragment(
                    ConfirmationCommunityEventFragment.newInstance(
                            event.getInstruction(),
                            currentLocation,
                            communityUserPseudo,
                            getBlurredViewId(),
                            getBusProvider().getBusType()),
                    "COMMUNITY_CONFIRM");
        }
    }

    /**
     * Does nothing when no fragment has the tag.
     */
    protected void removeFragmentByTag(String tag) {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            removeFragment(fragment);
        }
    }

    /**
     * replace removes whatever is in the holder container, so that container shows one community
     * screen at a time. commit is asynchronous, so findFragmentByTag may not see the new fragment
     * right away.
     */
    protected void addCommunityFragment(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getFragmentTransactionWithAnimation();
        fragmentTransaction.replace(getCommunityHolderReference(), fragment, tag).commit();
    }

    private void removeFragment(Fragment fragment) {
        getFragmentTransactionWithAnimation().remove(fragment).commit();
    }

    /**
     * The same fade animations are used for enter, exit, pop-enter and pop-exit.
     */
    private FragmentTransaction getFragmentTransactionWithAnimation() {
        return getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected abstract int getBlurredViewId();

    protected abstract int getCommunityHolderReference();

    private boolean isDeclarationVisible() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("COMMUNITY_DECLARE");
        return fragment != null && fragment.isVisible();
    }

    /**
     * Each call overwrites all four stored values and pushes the pseudo to the stat helper.
     */
    public void notifySnapshot(S snapshot) {
        updateCommunityPreference(snapshot);
    }

    private void updateCommunityPreference(S snapshot) {
        currentLocation = snapshot.getCurrentLocation();
        drivingDirection = snapshot.getDrivingDirection();
        isCommunityAvailable = snapshot.isCommunityAvailable();
        communityUserPseudo = snapshot.getCommunityUserPseudo();
        communityStatHelper.setUserPseudo(communityUserPseudo);
    }

    protected abstract BusProvider getBusProvider();

    /**
     * Looks up by tag without checking visibility, and the declaration wins when both tags exist.
     * Returns null if neither is present.
     */
    protected Fragment getCommunityVisibleFragment() {
        Fragment fragmentToReturn = getActivity().getSupportFragmentManager().findFragmentByTag("COMMUNITY_DECLARE");
        if (fragmentToReturn == null) {
            fragmentToReturn = getActivity().getSupportFragmentManager().findFragmentByTag("COMMUNITY_CONFIRM");
        }
        return fragmentToReturn;
    }

    /**
     * commitAllowingStateLoss lets this run after the activity has saved its state. A null
     * fragment makes this a no-op.
     */
    protected void manageVisibilityOfCommunityFragment(boolean show, Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getFragmentTransactionWithAnimation();
            if (show) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.hide(fragment);
            }

            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Returns true whenever a community screen is visible. A declaration on its direction step
     * goes back to event-type selection and stays open; a declaration on any other step closes.
     * Any other visible fragment is cast to ConfirmationCommunityEventFragment, so only the two
     * tagged screens may use these tags. If a declaration exists but is hidden, the lookup returns
     * it and nothing is intercepted, even if a confirmation is showing.
     */
    public boolean isBackInterceptByCommunityFragment() {
        boolean isInterceptor;
        if (!isCommunityFragmentVisible()) {
            isInterceptor = false;
        } else {
            Fragment fragment = getCommunityVisibleFragment();
            if (fragment instanceof DeclarationCommunityEventFragment) {
                if (((DeclarationCommunityEventFragment) fragment).isSelectingDirectionView()) {
                    ((DeclarationCommunityEventFragment) fragment).showEventTypeSelectionView();
                    isInterceptor = true;
                } else {
                    closeCommunityFrag();
                    isInterceptor = true;
                }
            } else {
               closeConfirmation((ConfirmationCommunityEventFragment) fragment);
               isInterceptor = true;
            }
        }
        return isInterceptor;
    }

    /**
     * The alert-close stat is sent before closing, while the fragment's community information is
     * still available.
     */
    private void closeConfirmation(ConfirmationCommunityEventFragment fragment) {
        communityStatHelper.sendAlertClose((fragment).getCommunityInformation());
        closeCommunityFrag();
    }

    /**
     * Only a visible declaration is intercepted, with a report-close stat. A visible confirmation
     * returns false and stays open.
     */
    public boolean isCloseIntercepted() {
        boolean isInterceptor;
        if (!isCommunityFragmentVisible()) {
            isInterceptor = false;
        } else {
            if (shouldCloseDeclaration()) {
                communityStatHelper.sendCommunityReportClose();
                closeCommunityFrag();
                isInterceptor = true;
            } else {
                isInterceptor = false;
            }
        }
        return isInterceptor;
    }

    /**
     * Closing is handed to the visible fragment's own close methods instead of removing it here. A
     * null lookup reaches the confirmation branch and throws on the cast call.
     */
    private void closeCommunityFrag() {
        Fragment communityVisibleFragment = getCommunityVisibleFragment();
        if (communityVisibleFragment instanceof DeclarationCommunityEventFragment) {
            (((DeclarationCommunityEventFragment) communityVisibleFragment)).postCloseAction();
        } else {
            (((ConfirmationCommunityEventFragment) communityVisibleFragment)).postCloseActionAndSendStat();
        }
    }

    private boolean shouldCloseDeclaration() {
        Fragment communityVisibleFragment = getCommunityVisibleFragment();
        return communityVisibleFragment instanceof DeclarationCommunityEventFragment;
    }

    private boolean isCommunityFragmentVisible() {
        return isFragmentVisible(getCommunityVisibleFragment());
    }

    private boolean isFragmentVisible(Fragment fragment) {
        return fragment != null && fragment.isVisible();
    }

}
