/*
 * Drives the tablet fullscreen toggle for a fragment's map screen. Once the activity exists, it
 * looks up a clickable layout and a checkbox among the activity's views. Tapping the layout clicks
 * the checkbox, and each change of the checked state edits the current screen's confs and asks the
 * MapActivity to load that screen. loadDisplay shows or hides the toggle according to a display
 * conf, and disableFullscreen clicks the checkbox from code. The views are looked up only on
 * tablets, so on phones both view fields stay null.
 */
package com.telsavel.android.viamichelinmobile.common.displays.screen.tablet;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.ScreenController;
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ItineraryPagerConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MapDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.SuggestedRouteViewConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ToolBarConf;
import com.telsavel.android.viamichelinmobile.common.displays.screen.EmptyScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MainMapScreen;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.common.tablet.TabletDetector;
import com.telsavel.android.viamichelinmobile.common.ui.SingleClickListener;

import hugo.weaving.DebugLog;

public class FullScreenBehavior extends LifeCycle<Fragment> {

    public static final String TAG = FullScreenBehavior.class.getSimpleName();
    public CheckBox checkBoxFullscreen;
    public RelativeLayout rlFullscreen;
    /**
     * Set in onCreate. The listeners and getScreenToLoad use it, so onCreate must run before
     * onActivityCreated.
     */
    private MapActivity activity;

    @Override
    public void onCreate(Fragment fragment,Bundle savedInstanceState) {
        super.onCreate(fragment, savedInstanceState);
        activity = (MapActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Fragment baseFragment,Bundle savedInstanceState) {
        super.onActivityCreated(baseFragment, savedInstanceState);
        // On phones nothing is looked up, so both view fields stay null and loadDisplay does
        // nothing.
        if(TabletDetector.isTablet(activity)){
            rlFullscreen = (RelativeLayout) getActivity().findViewById(R.id.rl_fullscreen);
            if(rlFullscreen !=null) {
                // The layout forwards taps to the checkbox. The checkbox field is read at click
                // time, so this works even though the checkbox is looked up only below.
                rlFullscreen.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        if (checkBoxFullscreen != null) {
                            checkBoxFullscreen.performClick();
                        }
                    }
                });
            }
            checkBoxFullscreen = (CheckBox) getActivity().findViewById(R.id.cb_fullscreen);
            if (checkBoxFullscreen != null) {
                checkBoxFullscreen.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The confs are edited before the background changes and before the screen
                        // loads, so the loaded screen already has the bars hidden or shown for the
                        // new state.
                        MainMapScreen screen = getScreenToLoad(isChecked);
                        if (isChecked) {
                            rlFullscreen.setBackgroundResource(R.drawable.map_controls_background_activated);
                        } else {
                            rlFullscreen.setBackgroundResource(R.drawable.map_controls_background);
                        }
                        activity.loadScreen(screen, false);
                        VMMStatisticsHelper.fullscreenStatus(isChecked);
                    }
                });
            }
        }
    }

    /**
     * Edits the current screen in place and returns that same screen. The toolbar and itinerary
     * pager are hidden when fullscreen is on and shown when it is off; for example, isChecked true
     * sets both visible flags to false. The route suggestion conf is updated only when the screen
     * has one, while the first two confs are read without a null check.
     */
    private MainMapScreen getScreenToLoad(boolean isChecked) {
        ScreenController screenController = activity.getScreenController();
        MainMapScreen currentScreen = screenController.retrieveCurrentScreen(activity.getMenu());

        ToolBarConf toolBarConf = currentScreen.getConf(ToolBarConf.class);
        toolBarConf.setIsVisible(!isChecked);
        currentScreen.addConf(toolBarConf);

        ItineraryPagerConf itineraryPagerConf = currentScreen.getConf(ItineraryPagerConf.class);
        itineraryPagerConf.setIsVisible(!isChecked);
        currentScreen.addConf(itineraryPagerConf);

        SuggestedRouteViewConf suggestedRouteViewConf = currentScreen.getConf(SuggestedRouteViewConf.class);
        if(suggestedRouteViewConf!=null){
            suggestedRouteViewConf.setFullscreen(isChecked);
            currentScreen.addConf(suggestedRouteViewConf);
        }

        return currentScreen;
    }

    /**
     * Permet de simuler unclic sur le bouton fullscreen
     *
     */
    public void disableFullscreen(){
        // performClick toggles the checkbox, so this leaves fullscreen only when the checkbox is
        // checked; if it is unchecked, this turns fullscreen on. The checkbox must already have
        // been found in onActivityCreated.
        checkBoxFullscreen.performClick();
    }


    @DebugLog
    public void loadDisplay(MapDisplayConf displayConf){
        // Both views must have been found. The tablet check repeats the one made when they were
        // looked up.
        if(rlFullscreen !=null && checkBoxFullscreen != null) {
            if (TabletDetector.isTablet(getActivity())){
                rlFullscreen.setVisibility(displayConf.getFullScreenToVisible() ? View.VISIBLE : View.GONE);
            }
        }
    }

    @DebugLog
    protected MainMapScreen getCurrentScreen() {
        MainMapScreen currentScreen;
        ScreenHistory screenHistory = ScreenHistory.getScreenHistory(getActivity());
        // Without a screen history, an EmptyScreen is returned instead.
        if(screenHistory !=null) {
            currentScreen = screenHistory.getCurrentScreen();
        }else{
            currentScreen = new EmptyScreen();
        }
        return currentScreen;
    }
}
