/*
 * Turns each navigation snapshot into the speed display. The current speed, the posted limit in
 * the driver's unit, whether that limit is exceeded and whether it is visible are all written into
 * one shared view model, which is then pushed to the view. Alert settings are read from the
 * default shared preferences on every update through the view's context, so a view must be set
 * before the first snapshot arrives. An audio thread runs while the limit stays exceeded, and the
 * speedLimitAlreadyExceeded flag makes it start once per episode and stop once when the episode
 * ends or the limit disappears.
 */
package com.garvetor.android.navigation.ui.common.controller;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.garvetor.android.navigation.core.domain.instruction.SpeedLimit;
import com.garvetor.android.navigation.ui.common.SnapshotListener;
import com.garvetor.android.navigation.ui.common.utils.SpeedExceededAudioThread;
import com.garvetor.android.navigation.ui.common.view.SpeedInformationView;
import com.garvetor.android.navigation.ui.common.viewmodel.SpeedInformationViewModel;
import com.garvetor.android.navigation.ui.utils.SpeedUtils;
import com.garvetor.android.utils.MLog;

public class SpeedInfoController implements SnapshotListener<Snapshot> {

    private static final String PREF_SPEED_ALERT_VALUE = "speed_alert_value";
    private static final String PREF_SPEED_ALERT_ACTIVATED = "speed_alert_activated";
    private static final String PREF_SPEED_ALERT_SOUND = "speed_alert_sound_activated";
    protected SpeedInformationView speedInformationView;
    protected SpeedInformationViewModel viewModel = new SpeedInformationViewModel();
    protected SpeedUtils speedUtils = new SpeedUtils();
    private SpeedExceededAudioThread thread;
    /**
     * True from the snapshot that started the alert thread until one that stopped it; it stops a
     * new thread from being started on every consecutive speeding snapshot.
     */
    private boolean speedLimitAlreadyExceeded = false;

    public void setSpeedInformationView(SpeedInformationView speedInformationView) {
        this.speedInformationView = speedInformationView;
    }

    @Override
    public void updateWithSnapshot(Snapshot snapshot) {
        // Null snapshots are ignored and the view keeps its last state; the view is refreshed only
        // after both builders have written the model.
        if (snapshot != null) {
            buildCurrentSpeedProperties(snapshot);
            buildSpeedLimitProperties(snapshot);
            speedInformationView.update(viewModel);
        }
    }

    private double buildCurrentSpeedProperties(Snapshot snapshot) {
        double currentSpeedInMps = snapshot.getSpeedInMps();
        // A negative speed means no speed is known, so a placeholder is shown instead of a
        // converted number.
        if (currentSpeedInMps < 0){
            viewModel.currentSpeed = "--";
        } else {
            viewModel.currentSpeed = String.valueOf(snapshot.getDistanceUnit().convertSpeedMetersPerSecondToRoundedLocalSpeedUnit(currentSpeedInMps));
        }
        return currentSpeedInMps;
    }

    private void buildSpeedLimitProperties(Snapshot snapshot) {
        SpeedLimit speedLimitInformation;
        speedLimitInformation = snapshot.getSpeedLimit();
        if (speedLimitInformation != null) {
            double speedLimitInKmph = speedLimitInformation.getSpeedLimitInKmph();
            double currentSpeed = snapshot.getSpeedInMps();
            viewModel.limitSpeed = String.valueOf(SpeedUtils.convertSpeedKmPerHourToRoundedMilesPerHourIfNecessary(speedLimitInKmph, snapshot.getDistanceUnit()));
            viewModel.speedUnity = snapshot.getDistanceUnit().getSpeedUnity();
            boolean isExceededSpeedLimit = false;
            if(isSpeedLimitObserved()) {
                // Both sides are in km/h: the speed in m/s is multiplied by 3.6 and rounded, then
                // compared with the limit plus the tolerance. Example: 25 m/s gives 90; with a
                // limit of 80 and a stored tolerance of 2 (7.2 after conversion), 90 > 87.2, so
                // the limit counts as exceeded.
                if (Math.round(currentSpeed * 3.6) > getSpeedLimitToleranceInKm() + speedLimitInKmph) {
                    isExceededSpeedLimit = true;
                } else {
                    isExceededSpeedLimit = false;
                }
            }
            // A limit of zero or the -1 marker can never be flagged as exceeded, whatever the
            // current speed.
            viewModel.isExceededSpeedLimit = (speedLimitInKmph > 0 && isExceededSpeedLimit);

            if (isAudioAlertActivated()) {
                // Only transitions act here: the thread starts on the first exceeded snapshot and
                // stops on the first one back under the limit, while repeated snapshots in the
                // same state do nothing. With the sound preference off, neither happens and the
                // flag keeps its value.
                if (viewModel.isExceededSpeedLimit && !speedLimitAlreadyExceeded) {
                    startSpeedExceededAudioThread();
                } else if (!viewModel.isExceededSpeedLimit && speedLimitAlreadyExceeded) {
                    stopSpeedExceededAudioThread();
                }
            }

            // -1 marks an unknown speed limit
            if (speedLimitInKmph != -1.0) {
                viewModel.speedLimitVisibility = View.VISIBLE;
            } else {
                viewModel.speedLimitVisibility = View.INVISIBLE;
            }
        } else {
            // When the snapshot has no limit at all, the warning is cleared and a running alert is
            // stopped, whatever the sound preference.
            viewModel.isExceededSpeedLimit = false;
            viewModel.speedLimitVisibility = View.INVISIBLE;
            if (speedLimitAlreadyExceeded) {
                stopSpeedExceededAudioThread();
            }
        }
    }

    private void stopSpeedExceededAudioThread() {
        // The flag is cleared even when no thread exists, so the next exceeded snapshot can start
        // a new one.
        speedLimitAlreadyExceeded = false;
        if (thread != null) {
            MLog.i("SpeedInfoController", "Speed exceeded, stop audio thread");
            thread.stopThread();
        }
    }

    private void startSpeedExceededAudioThread() {
        speedLimitAlreadyExceeded = true;
        // A fresh thread is created for each episode and replaces the stored reference, so only
        // the latest thread can be stopped here.
        thread = new SpeedExceededAudioThread();
        MLog.i("SpeedInfoController", "Speed exceeded, start audio thread");
        thread.start();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        speedInformationView.setOnClickListener(onClickListener);
    }

    private boolean isSpeedLimitObserved() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(speedInformationView.getContext());
        // Checking defaults to on when the preference was never saved.
        return preferences.getBoolean(PREF_SPEED_ALERT_ACTIVATED, true);
    }

    private double getSpeedLimitToleranceInKm() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(speedInformationView.getContext());
        // The stored value is multiplied by 3.6, the same factor used for the speed in the
        // comparison; a missing preference gives a tolerance of 0.
        return preferences.getFloat(PREF_SPEED_ALERT_VALUE, 0)*3.6;
    }

    public boolean isAudioAlertActivated() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(speedInformationView.getContext());
        return preferences.getBoolean(PREF_SPEED_ALERT_SOUND, true);
    }

    public void disableAudioThread() {
        // Lets callers silence the alert outside the snapshot flow; it also resets the episode
        // flag.
        stopSpeedExceededAudioThread();
    }
}
