/*
 * Turns system Bluetooth broadcasts into callbacks for its owner. onReceive compares the intent
 * action with three headset and SCO actions and, for each, reads the state extra and calls either
 * the AudioStateChange listener or the BluetoothConnectionCallback. The callback is held only
 * weakly and is skipped once it has been collected. The AudioStateChange is held strongly and
 * called directly.
 */
package com.garvetor.android.soundsystem;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.garvetor.android.soundsystem.business.BluetoothConnectionCallback;
import com.garvetor.android.utils.MLog;

import java.lang.ref.WeakReference;

public class BluetoothConnectionReceiver extends BroadcastReceiver
{
    private static final String TAG = "BluetoothConnectionReceiver";
    /**
     * get() returns null once the callback has been collected, so each use below checks for null
     * before calling it.
     */
    private final WeakReference<BluetoothConnectionCallback> connectionCallback;
    private final AudioStateChange audioStateChange;

    /**
     * Receives headset audio-state changes; SoundFacade implements it alongside
     * BluetoothConnectionCallback and passes itself for both.
     */
    interface AudioStateChange{
        void audioStateConnected();
        void audioStateDisconnected();
    }

    public BluetoothConnectionReceiver(BluetoothConnectionCallback connectionCallback, AudioStateChange stateChange){
        this.connectionCallback = new WeakReference<BluetoothConnectionCallback>(connectionCallback);
        this.audioStateChange = stateChange;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MLog.i(TAG, "onReceive "+action);

        if(action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {

            // Only the audio connected and audio disconnected states call the listener. A missing
            // extra falls back to the profile's disconnected state, which matches neither branch,
            // and intermediate states such as connecting call nothing.
            int state = intent.getIntExtra(
                    BluetoothHeadset.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            if(state == BluetoothHeadset.STATE_AUDIO_CONNECTED){
                audioStateChange.audioStateConnected();
            }
            if(state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED){
                audioStateChange.audioStateDisconnected();
            }
        }

        if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {

            // Any state other than SCO connected is reported as disconnected. That includes the -1
            // default for a missing extra and the connecting or error states. The previous state
            // is only logged.
            int updatedState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            int previousUpdatedState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -1);
            MLog.i(TAG, "ACTION_SCO_AUDIO_STATE_UPDATED previous state: "+previousUpdatedState);
            if (updatedState == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                MLog.i(TAG, "updatedState == SCO_AUDIO_STATE_CONNECTED : "+updatedState);
                BluetoothConnectionCallback callback = connectionCallback.get();
                if(callback != null) {
                    callback.onBluetoothSCOConnected();
                }

            }
            else{
                MLog.i(TAG, "updatedState != SCO_AUDIO_STATE_CONNECTED : "+updatedState);
                BluetoothConnectionCallback callback = connectionCallback.get();
                if(callback != null) {
                    callback.onBluetoothSCODisconnected();
                }
            }
        }
        // The headset profile's connection-state action, matched by its literal string.
        // Intermediate states such as connecting fall through both branches and call nothing.
        if (action.equals("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) {
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothAdapter.STATE_DISCONNECTED);
            BluetoothConnectionCallback callback = connectionCallback.get();
            if(state == BluetoothProfile.STATE_CONNECTED){
                if(callback != null) {
                    callback.onBluetoothDeviceConnected();
                }
            }
            else if(state == BluetoothProfile.STATE_DISCONNECTED){
                if(callback != null) {
                    callback.onBluetoothDeviceDisconnected();
                }
            }
        }
    }

}
