/*
 * Shows and edits the speed-alert settings: an on/off checkbox, a sound checkbox and a seek bar
 * from 0 to SPEED_MAX. A label follows the thumb and shows the value with the speed unit from the
 * last itinerary options. onCreate first loads the starting state, from the saved bundle or from
 * PreferencesManager, and only then builds the seek bar and checkboxes from it, so that order
 * matters. Each user change is written straight to PreferencesManager: the seek value when a drag
 * ends, and each checkbox when it is toggled.
 */
package com.telsavel.android.viamichelinmobile.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.garvetor.android.utils.MLog;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.database.TelsaVelDatabase;
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNG;

public class MenuSpeedAlertActivity extends MenuActivity {
    public static final String TAG = "MenuSpeedAlertActivity";
    public static final String INITIAL_SPEED_ALERT_SOUND = "initialSpeedAlertSound";
    public static final String INITIAL_SPEED_ALERT_ACTIVATED = "initialSpeedAlertActivated";
    public static final String INITIAL_SEEK_PROGRESS_VALUE = "initialSeekProgressValue";
    /**
     * Upper bound of the seek bar and the divisor for the label position; the lower bound is the
     * SeekBar default of 0.
     */
    public static final int SPEED_MAX = 5;
    private boolean initialSpeedAlertActivated;
    private boolean initialSpeedAlertSound;
    /**
     * Despite its name, this is updated on every progress change, so onSaveInstanceState stores
     * the current bar value rather than the first one.
     */
    private int initialSeekProgressValue;

    private SeekBar seekBar;
    private TextView txtValue;
    private CheckBox alertSoundCheckbox;
    /**
     * Stays METER only until retrieveInitialState replaces it with the unit from the last
     * itinerary options.
     */
    private DistanceUnitNG distanceUnit = DistanceUnitNG.METER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitity_menu_speed_limit);

        retrieveInitialState(savedInstanceState);
        initSeekBar();
        speedAlertCheckBoxView();
        printActionBarTitle(R.string.menu_speed_limit_alert);

    }


    private void retrieveInitialState(Bundle savedInstanceState) {
        // Read on every creation, restores included, because the unit is not kept in the bundle.
        distanceUnit = TelsaVelDatabase.getInstance(getApplicationContext()).getHistoryDB().getLastItiOptions(this).getDistanceUnit();

        if (savedInstanceState != null) {
            initialSpeedAlertActivated = savedInstanceState.getBoolean(INITIAL_SPEED_ALERT_ACTIVATED);
            initialSpeedAlertSound = savedInstanceState.getBoolean(INITIAL_SPEED_ALERT_SOUND);
            initialSeekProgressValue = savedInstanceState.getInt(INITIAL_SEEK_PROGRESS_VALUE);
        } else {
            initialSpeedAlertActivated = PreferencesManager.getSpeedAlertActivated(this);
            initialSpeedAlertSound = PreferencesManager.getSpeedAlertSoundActivated(this);
            // The stored value is narrowed to int because SeekBar progress is an int.
            initialSeekProgressValue = (int) PreferencesManager.getSpeedAlertValue(this);
        }
    }

    private void initSeekBar() {
        txtValue = findViewById(R.id.seek_value);

        seekBar = findViewById(R.id.seekBar);
        // Enabled only while the alert is activated; the activation checkbox listener toggles it
        // afterwards.
        seekBar.setEnabled(initialSpeedAlertActivated);

        initSeekBarValues();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the field in step with the bar so a recreated activity restores the
                // position the user left.
                initialSeekProgressValue = progress;
                updateSeekBar(initialSeekProgressValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saved only when a drag ends, so intermediate positions are not written;
                // setProgress calls from code never reach this callback.
                PreferencesManager.setSpeedAlertValue(MenuSpeedAlertActivity.this, seekBar.getProgress());
            }
        });
    }

    private void initSeekBarValues() {
        ((TextView) findViewById(R.id.seek_max)).setText(String.valueOf(SPEED_MAX));
        // The max is set before the progress, so the progress is bounded by 5 and not by the
        // default of 100.
        seekBar.setMax(SPEED_MAX);

        MLog.i(TAG, "Seek value initialSeekProgressValue : " + initialSeekProgressValue);
        seekBar.setProgress(initialSeekProgressValue);

        // In onCreate the bar has not been laid out yet and its width would be 0, so the position
        // is estimated from the screen width instead.
        final int x = getXValue(initialSeekProgressValue);

        MLog.i(TAG, "Seek value xValue : " + x);
        txtValue.setX(x);
        txtValue.setText(String.format("%d %s", initialSeekProgressValue, distanceUnit.getSpeedUnity()));
    }


    /**
     * Assumes the bar spans the screen minus 80dp of margin. Example: a 1080px screen at density
     * 2.625 gives a 210px margin and a width of 870, so progress 2 gives 2 * 870 / 5 = 348 with
     * integer division.
     */
    protected int getXValue(int progress) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        int margin = convertDpToPx(80);

        int parentWidth = screenWidth - margin;

        return progress * parentWidth / SPEED_MAX;
    }


    /**
     * Used once the bar is laid out, so its real width applies, e.g. width 600 and progress 3 give
     * x = 360; x comes from the bar itself while the text uses the argument, which are equal when
     * called from onProgressChanged.
     */
    private void updateSeekBar(int progress) {
        final int x = seekBar.getProgress() * seekBar.getWidth() / SPEED_MAX;

        txtValue.setX(x);
        txtValue.setText(String.format("%d %s", progress, distanceUnit.getSpeedUnity()));
    }

    private int convertDpToPx(float dp) {
        // applyDimension returns a float and the cast truncates it, e.g. 80dp at density 1.5 gives
        // 120.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void speedAlertCheckBoxView() {
        final CheckBox speedActivationBox = findViewById(R.id.speed_activation_box);
        speedActivationBox.setChecked(initialSpeedAlertActivated);
        speedActivationBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean activate) {
                seekBar.setEnabled(activate);
                alertSoundCheckbox.setEnabled(activate);
                // Turning the alert off also unchecks sound; setChecked fires the sound listener,
                // which saves false. Turning it back on does not restore sound.
                if (!activate) {
                    alertSoundCheckbox.setChecked(false);
                }
                PreferencesManager.setSpeedAlertActivated(MenuSpeedAlertActivity.this, activate);
            }
        });

        // The activation listener uses this field, but setChecked on the activation box runs
        // before that listener is attached, so no callback reads it before this assignment.
        alertSoundCheckbox = findViewById(R.id.sound_activation_box);
        alertSoundCheckbox.setChecked(initialSpeedAlertSound);
        alertSoundCheckbox.setEnabled(initialSpeedAlertActivated);
        alertSoundCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean activate) {
                PreferencesManager.setSpeedAlertSoundActivated(MenuSpeedAlertActivity.this, activate);
            }
        });
    }


    /**
     * Besides the title, it also shows the up arrow; it does nothing when there is no action bar.
     */
    @Override
    public void printActionBarTitle(int title) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(title));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * A recreated activity reads these values instead of the preferences: the flags as loaded at
     * start and the current seek value.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(INITIAL_SPEED_ALERT_ACTIVATED, initialSpeedAlertActivated);
        outState.putBoolean(INITIAL_SPEED_ALERT_SOUND, initialSpeedAlertSound);
        outState.putInt(INITIAL_SEEK_PROGRESS_VALUE, initialSeekProgressValue);
    }
}
