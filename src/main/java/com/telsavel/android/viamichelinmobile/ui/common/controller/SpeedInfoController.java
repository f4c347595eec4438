/*
 * Builds the speed panel view model from each snapshot. It shows the current speed in the local
 * unit and the speed limit converted for the snapshot's distance unit, and it flags an overspeed.
 * The overspeed test compares km/h against the limit plus a tolerance read from shared
 * preferences. With the audio preference on, an alarm thread starts when the flag goes from off to
 * on and stops when it goes back off. speedLimitAlreadyExceeded records that state between calls.
 * A snapshot with no limit, or a call to pause, also stops the alarm.
 */
package com.telsavel.android.viamichelinmobile.ui.common.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.garvetor.android.navigation.core.domain.instruction.SpeedLimit;
import com.garvetor.android.utils.MLog;
import com.telsavel.android.viamichelinmobile.guidance.Controller;
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNGKt;
import com.telsavel.android.viamichelinmobile.ui.common.utils.SpeedExceededAudioThread;
import com.telsavel.android.viamichelinmobile.ui.common.viewmodel.SpeedInformationViewModel;
import com.telsavel.android.viamichelinmobile.ui.utils.SpeedUtils;

/**
 * Speed info controller. Set values in SpeedInformationViewModel used by Displayer
 *
 */
public class SpeedInfoController<S extends Snapshot> implements Controller<SpeedInformationViewModel, S> {

    private final static String PREF_SPEED_ALERT_VALUE = "speed_alert_value";
    private final static String PREF_SPEED_ALERT_SOUND = "speed_alert_sound_activated";
    private static final String PREF_SPEED_ALERT_ACTIVATED = "speed_alert_activated";
    /**
     * Cap in km/h on the user's tolerance, so a larger stored value is cut to 5.
     */
    private static final int SPEED_ALERT_MAX = 5;
    private static final String TAG = "SpeedInfoController";
    private final Context context;

    protected SpeedUtils speedUtils= new SpeedUtils();
    private SpeedExceededAudioThread thread;

    /**
     * Edge flag, so a thread starts only on a change from not exceeded to exceeded, and not on
     * each snapshot while speeding.
     */
    private boolean speedLimitAlreadyExceeded=false;

    public SpeedInfoController(Context context) {
        this.context=context;
    }

    @Override
    public SpeedInformationViewModel getViewModel(S snapshot) {
        SpeedInformationViewModel viewModel= new SpeedInformationViewModel();
        buildCurrentSpeedProperties(snapshot, viewModel);
        buildSpeedLimitProperties(snapshot, viewModel);
        return viewModel;
    }

    private double buildCurrentSpeedProperties(Snapshot snapshot, SpeedInformationViewModel viewModel) {
        double speedInMps = snapshot.getSpeedInMps();
        // A negative speed is shown as "--" rather than converted.
        if(speedInMps< 0){
            viewModel.currentSpeed="--";
        }else{
            viewModel.currentSpeed=String.valueOf(snapshot.getDistanceUnit().convertSpeedMetersPerSecondToRoundedLocalSpeedUnit(speedInMps));
        }
        return speedInMps;
    }

    private void buildSpeedLimitProperties(Snapshot snapshot, SpeedInformationViewModel viewModel) {
        SpeedLimit speedLimit = snapshot.getSpeedLimit();
        // Without a speed limit, the limit fields keep their defaults and a running alarm stops.
        if(speedLimit==null) {
            if(speedLimitAlreadyExceeded)
                stopSpeedExceededAudioThread();
            return;
        }
        double speedLimitInKmph= speedLimit.getSpeedLimitInKmph();
        double speedInMps = snapshot.getSpeedInMps();
        // The limit text is converted for the snapshot's distance unit, and the speed unit label
        // comes from the same unit.
        viewModel.limitSpeed = String.valueOf(SpeedUtils.convertSpeedKmPerHourToRoundedMilesPerHourIfNecessary(speedLimitInKmph, DistanceUnitNGKt.toNG(snapshot.getDistanceUnit())));
        viewModel.speedUnity = snapshot.getDistanceUnit().getSpeedUnity();
        // Example: 25 m/s times 3.6 is 90 km/h; a limit of 80 plus the default tolerance 2 gives
        // 82, so the flag is set. A limit of 0 or less never sets it.
        viewModel.isExceededSpeedLimit=speedLimitInKmph>0 && isSpeedLimitObserved() && Math.round(speedInMps*3.6) > (speedLimitInKmph+ getSpeedLimitToleranceInKm());
        // Start and stop happen here only when the audio preference is on.
        if(this.isAudioAlertActivated()){
            if(viewModel.isExceededSpeedLimit && !speedLimitAlreadyExceeded){
                startSpeedExceededAudioThread();
            }else if(!viewModel.isExceededSpeedLimit && speedLimitAlreadyExceeded){
                stopSpeedExceededAudioThread();
            }
        }

        // Only -1 hides the limit sign; any other value, 0 included, shows it.
        if(speedLimitInKmph!=-1) {
            viewModel.speedLimitVisibility = View.VISIBLE;
        }else{
            viewModel.speedLimitVisibility = View.INVISIBLE;
        }
    }

    private void stopSpeedExceededAudioThread() {
        // The flag resets even when no thread was ever made, so a later overspeed can start one.
        speedLimitAlreadyExceeded=false;
        if(thread!=null) {
            MLog.i(TAG,"Speed exceeded, stop audio thread");
            thread.stopThread();
        }
    }
    private void startSpeedExceededAudioThread() {
        speedLimitAlreadyExceeded=true;
        // Each start makes a new thread instead of restarting the previous one.
        thread = new SpeedExceededAudioThread(context);
        MLog.i(TAG,"Speed exceeded, start audio thread");
        thread.start();
    }

    private boolean isSpeedLimitObserved(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so the overspeed check runs unless the user turned it off.
        return sp.getBoolean(PREF_SPEED_ALERT_ACTIVATED, true);
    }

    private double getSpeedLimitToleranceInKm(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to a tolerance of 2 when nothing is stored.
        float speedLimitTolerance = sp.getFloat(PREF_SPEED_ALERT_VALUE, 2);
        return  speedLimitTolerance>SPEED_ALERT_MAX?SPEED_ALERT_MAX:speedLimitTolerance;
    }

    public boolean isAudioAlertActivated(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, so the alarm sound stays off until enabled.
        return sp.getBoolean(PREF_SPEED_ALERT_SOUND, false);
    }

    public void disableAudioThread() {
        stopSpeedExceededAudioThread();
    }

    /**
     * Pausing stops any running alarm and resets the edge flag.
     */
    public void pause() {
        disableAudioThread();
    }
}
