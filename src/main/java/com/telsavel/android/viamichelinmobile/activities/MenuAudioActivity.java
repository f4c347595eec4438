/*
 * Drives an audio options screen with two checkable rows: voice activation and audio on speaker. A
 * tap flips the row's checkbox and saves the new value at once through TextToSpeechPlayer. The
 * initial states are captured on first creation and carried across recreation in the saved state.
 * When the activity finishes for good, the current saved values are compared with the initial ones
 * and a stat is sent for each that changed. Turning an option off and back on therefore sends
 * nothing.
 */
package com.telsavel.android.viamichelinmobile.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.garvetor.android.navigation.core.stat.GuidanceStatHelper;
import com.garvetor.android.navigation.ui.common.sound.TextToSpeechPlayer;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.stats.AccengageLifeCycle;
import com.telsavel.android.viamichelinmobile.menu.MenuCustomAdapter;
import com.telsavel.android.viamichelinmobile.menu.models.MenuItem;
import com.telsavel.android.viamichelinmobile.menu.ui.views.MenuItemView;

import java.util.ArrayList;
import java.util.List;

public class MenuAudioActivity extends MenuActivity {
    private MenuItem menuItemActivation;
    private MenuItem menuItemSpeaker;
    GuidanceStatHelper guidanceStatHelper = new GuidanceStatHelper(null);
    private boolean initialVocalState;
    private boolean initialAudioOptionState;
    private List<MenuItem> menuItemsList = new ArrayList<MenuItem>();

    @Override
    protected void onSetupLifeCycles() {
        super.onSetupLifeCycles();
        addLifeCycle(new AccengageLifeCycle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitity_menu_audio);
        // Must run before any toggle. On recreation the values come from the bundle, so a value
        // toggled before a rotation is not mistaken for the initial one.
        retrieveInitialState(savedInstanceState);
        initMenuItemsList();
        initListView();
        printActionBarTitle(R.string.menu_vocal_option);
    }

    private void retrieveInitialState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            initialVocalState = savedInstanceState
                    .getBoolean("initialVocalState");
            initialAudioOptionState = savedInstanceState
                    .getBoolean("initialAudioOptionState");
        } else {
            TextToSpeechPlayer textToSpeechPlayer = TextToSpeechPlayer
                    .getInstance();
            initialVocalState = textToSpeechPlayer.isVocalActivated(this);
            initialAudioOptionState = textToSpeechPlayer.isAudioOnSpeaker(this);
        }
    }

    private void initMenuItemsList() {
        // Checkbox states are read from the current saved preferences, so after recreation they
        // show the latest values, not the initial ones.
        menuItemActivation = new MenuItem(
                R.string.menu_vocal_option_activation,
                R.drawable.ico_menu_vocal, TextToSpeechPlayer.getInstance()
                .isVocalActivated(this), true);
        menuItemSpeaker = new MenuItem(R.string.menu_vocal_on_speaker,
                R.drawable.ico_bluetooth_v2, TextToSpeechPlayer.getInstance()
                .isAudioOnSpeaker(this), true);
        menuItemsList.add(menuItemActivation);
        menuItemsList.add(menuItemSpeaker);
    }

    private void initListView() {
        ListView listView = (ListView) findViewById(R.id.list_menu);
        listView.setAdapter(new MenuCustomAdapter(menuItemsList));
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row view is treated as a MenuItemView to reach its checkbox.
                MenuItemView checkV = (MenuItemView) view;
                CheckBox checkbox = checkV.getCheckBox();
                // The new state is the inverse of what the checkbox shows. It is displayed first
                // and then saved.
                boolean checked = !checkbox.isChecked();
                checkbox.setChecked(checked);
                MenuItem itemChecked = menuItemsList.get(position);
                // Compares by identity against the two stored items to choose which preference to
                // save.
                if (itemChecked == menuItemActivation) {
                    TextToSpeechPlayer.saveVocalActivation(MenuAudioActivity.this,
                            checked);

                } else if (itemChecked == menuItemSpeaker) {
                    TextToSpeechPlayer.saveAudioOption(MenuAudioActivity.this,
                            checked);
                }
            }
        };
        listView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is destroyed for a configuration change, so stats
        // are sent only when the screen is really left. Trace: vocal starts on, the user turns it
        // off and on, the current value is still on, and no stat is sent.
        if (isFinishing()) {
            sendStatPreferencesIfHasChanged();
        }
    }

    private void sendStatPreferencesIfHasChanged() {
        boolean currentState = TextToSpeechPlayer.getInstance().isVocalActivated(this);
        boolean currentAudioOption = TextToSpeechPlayer.getInstance().isAudioOnSpeaker(this);
        if (initialVocalState != currentState) {
            guidanceStatHelper.sendMenuVocalChange(currentState);
        }
        if (initialAudioOptionState != currentAudioOption) {
            guidanceStatHelper.sendMenuSpeakerChange(currentAudioOption);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in retrieveInitialState.
        outState.putBoolean("initialVocalState", initialVocalState);
        outState.putBoolean("initialAudioOptionState", initialAudioOptionState);
    }

}
