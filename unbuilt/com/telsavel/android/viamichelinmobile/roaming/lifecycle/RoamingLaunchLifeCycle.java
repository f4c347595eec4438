/*
 * Ties roaming mode to the hosting activity's lifecycle: on create it adds a RoamingFragment over
 * the content area and listens for screen loads, and it listens on the UI bus only while resumed.
 * Loading a RoamingScreen turns roaming on and any other screen turns it off; losing window focus
 * on the home screen also turns it off, and a bus event can force it on. It also passes the
 * community user's pseudo to the roaming statistics helper.
 */
package com.telsavel.android.viamichelinmobile.roaming.lifecycle;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.ad4screen.sdk.A4S;
import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.stat.RoamingStatHelper;
import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;
import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.telsavel.android.viamichelinmobile.common.FragmentHelper;
import com.telsavel.android.viamichelinmobile.common.ScreenController;
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory;
import com.telsavel.android.viamichelinmobile.common.displays.screen.HomeScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MainMapScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.RoamingScreen;
import com.telsavel.android.viamichelinmobile.roaming.events.ForceActivateRoamingEvent;
import com.telsavel.android.viamichelinmobile.roaming.events.MapActivityFocusChangedEvent;
import com.telsavel.android.viamichelinmobile.roaming.fragments.RoamingFragment;

import hugo.weaving.DebugLog;

public class RoamingLaunchLifeCycle extends LifeCycle<FragmentActivity> implements ScreenController.OnLoadScreenListener {

    private ScreenController screenController;
    private RoamingFragment roamingFragment;
    private RoamingStatHelper roamingStatHelper;

    public RoamingLaunchLifeCycle(ScreenController screenController) {
        this.screenController = screenController;
    }

    @Override
    public void onCreate(FragmentActivity mapActivity, Bundle savedInstanceState) {
        super.onCreate(mapActivity, savedInstanceState);
        initRoamingFragment(mapActivity);
        screenController.addOnLoadScreenListListener(this);
        // Bus events arrive only after onResume, which follows onCreate, so the NewCommunityUser
        // handler finds this helper already set.
        roamingStatHelper = new RoamingStatHelper(A4S.get(getActivity().getApplicationContext()));
    }

    @Override
    public void onDestroy(FragmentActivity mapActivity) {
        super.onDestroy(mapActivity);
        // Removing the listener here mirrors its addition in onCreate, so a destroyed activity
        // gets no more screen loads.
        screenController.removeOnLoadScreenListener(this);
    }

    private void initRoamingFragment(FragmentActivity acivity) {
        try {
            // Added under the tag "RoamingFragment" into android.R.id.content; if either
            // reflection exception is thrown, roamingFragment stays null and the null checks in
            // forceActivate and deactivate skip their calls.
            roamingFragment = FragmentHelper.addFragment(acivity, android.R.id.content, false, RoamingFragment.class, "RoamingFragment", null);
        } catch (IllegalAccessException e) {
        } catch (InstantiationException e) {
        }
    }


    @Override
    public void onResume(FragmentActivity mapActivity) {
        super.onResume(mapActivity);
        // Registering in onResume and unregistering in onPause limits bus handling to the time the
        // activity is in the foreground.
        BusUiProvider.getInstance().register(this);
    }

    @Override
    public void onPause(FragmentActivity mapActivity) {
        super.onPause(mapActivity);
        BusUiProvider.getInstance().unregister(this);
    }

    public boolean interceptBack() {
        // The community fragment gets the back press first; the fragment's own interceptBack runs
        // only when that returns false.
        return roamingFragment.isBackInterceptByCommunityFragment() || roamingFragment.interceptBack();
    }

    public void onEvent(MapActivityFocusChangedEvent focusChangedEvent) {
        // Roaming is turned off only when focus is lost while the home screen is current; focus
        // changes on other screens are ignored.
        if (isOnHomeScreen() && !focusChangedEvent.isActivityHasFocus()) {
            deactivate();
        }
    }

    @DebugLog
    public void onEvent(ForceActivateRoamingEvent forceActivateRoamingEvent) {
        forceActivate();
    }

    public void onEvent(BusEvent.NewCommunityUser newCommunityUser) {
        roamingStatHelper.setCommunityUserPseudo(newCommunityUser.getShipment());
    }

    private void forceActivate() {

        if (roamingFragment != null) {
            roamingFragment.forceActivate();
        }
    }

    private void deactivate() {
        if (roamingFragment != null) {
            roamingFragment.deactivate();
        }
    }

    @Override
    public void onLoadScreen(MainMapScreen mapScreen, boolean forceReload) {
        // forceReload is ignored, so every screen load re-evaluates roaming.
        updateRoaming(mapScreen);
    }

    public void updateRoaming(MainMapScreen mapScreen) {
        // For example, a RoamingScreen calls forceActivate, while a HomeScreen or any other
        // MainMapScreen calls deactivate.
        if (mapScreen instanceof RoamingScreen) {
            forceActivate();
        } else {
            deactivate();
        }
    }

    public boolean isOnHomeScreen() {
        ScreenHistory mainMapScreenHistory = ScreenHistory.getScreenHistory(getActivity());
        // Returns false when the activity has no screen history yet.
        return mainMapScreenHistory != null && mainMapScreenHistory.getCurrentScreen() instanceof HomeScreen;
    }
}
