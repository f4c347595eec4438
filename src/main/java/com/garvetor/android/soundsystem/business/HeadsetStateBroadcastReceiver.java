/*
 * Listens for headset broadcasts and forwards the wired plug state to the SoundFacade.
 * HEADPHONE_ACTIONS lists three actions, but onReceive acts only on the first,
 * ACTION_HEADSET_PLUG. Broadcasts carrying the other two actions are received and change nothing.
 */
package com.garvetor.android.soundsystem.business;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvetor.android.soundsystem.SoundFacade;
import com.garvetor.android.soundsystem.controller.AudioController;

public class HeadsetStateBroadcastReceiver extends BroadcastReceiver {

    public static final String[] HEADPHONE_ACTIONS =
            {
                    Intent.ACTION_HEADSET_PLUG,
                    "android.bluetooth.headset.action.STATE_CHANGED",
                    BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED
            };

    private SoundFacade soundFacade;
    private AudioController audioController;

    public HeadsetStateBroadcastReceiver(SoundFacade soundFacade, AudioController audioController) {
        this.soundFacade = soundFacade;
        this.audioController = audioController;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the wired plug action is handled; the two Bluetooth headset actions fall through
        // with no effect.
        if (intent.getAction().equals(HEADPHONE_ACTIONS[0])) {
            // The "state" extra is 1 when plugged and 0 when unplugged. A missing extra reads as
            // -1 and, like any other value, leaves the flag unchanged.
            if (intent.getIntExtra("state", -1) == 1)
            soundFacade.setHeadphoneConnected(true);
            else
                if (intent.getIntExtra("state", -1) == 0) {
                    soundFacade.setHeadphoneConnected(false);
                }
        }

    }
}
