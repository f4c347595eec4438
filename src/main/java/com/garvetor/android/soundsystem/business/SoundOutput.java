package com.garvetor.android.soundsystem.business;

/**
 * Shows the list of the available sound configuration managed in this SDK.
 * SPEAKER is used when no headphones/bluetooth devices are connected.
 * BT_NORMAL is used to play pre-recorded .wav files on the connected bluetooth devices.
 * BT_AS_CALL is used to play through the Bluetooth SCO link, as during a call.
 */
public enum SoundOutput {
    /**
     * PlayerController starts with this output until updateSoundOutput changes it.
     */
    SPEAKER,
    BT_NORMAL,
    BT_AS_CALL
}
