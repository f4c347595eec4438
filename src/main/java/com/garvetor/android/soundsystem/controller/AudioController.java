/*
 * Wraps AudioManager to switch audio routing between speaker, wired headphone and Bluetooth SCO,
 * and to set stream volumes. It also keeps state that PlayerController reads and writes: a
 * speaking flag, a beeping flag and a timestamp that allows at most one configuration change per
 * 3.5 seconds. On the speaker route, volume keys step a volume stored through PreferencesManager
 * and apply it to the voice-call stream, confirming with a short beep. Many methods fetch
 * AudioManager from the passed Context and do nothing when that Context is null.
 */
package com.garvetor.android.soundsystem.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.view.KeyEvent;

import com.garvetor.android.soundsystem.PreferencesManager;
import com.garvetor.android.utils.MLog;

public class AudioController {

    private static final String TAG = "AudioController";

    /**
     * Fetched once from the Application and used by requestAudioFocus and isCallActive; the other
     * methods look up AudioManager from their own Context argument.
     */
    private AudioManager audioManager;
    private boolean isSpeaking = false;
    private boolean isBeeping = false;
    /**
     * -1 means no configuration change has been recorded yet, so the first canChangeConfiguration
     * call passes.
     */
    private long lastConfigurationChange = -1L;
    /**
     * Bound to the Looper of the thread that constructs this controller; playBeep uses it to
     * release the ToneGenerator after the tone ends.
     */
    private final Handler handler = new Handler();
    /**
     * Minimum gap between two Bluetooth SCO configuration changes, checked by
     * canChangeConfiguration.
     */
    private static final int DELAY_BEFORE_NEXT_CONFIGURATION_CHANGE = 3500; // in ms

    public AudioController(Application application) {
        audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The application argument only gates the call; the request itself goes through the stored
     * AudioManager.
     */
    public void requestAudioFocus(Application application, AudioManager.OnAudioFocusChangeListener listener) {
        if (application != null) {
            audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, // Use the music stream.
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK); // Request transient focus, ducking allowed.
        }
    }

    /**
     * Resolves AudioManager from the application argument rather than the stored field; the
     * listener must be the same object given to requestAudioFocus for that focus request to be
     * released.
     */
    public void abandonAudioFocus(Application application, AudioManager.OnAudioFocusChangeListener listener) {
        if (application != null) {
            AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(listener);
        }
    }

    public void enableVolumeControl(Activity activity) {
        if (activity != null && activity.getApplication() != null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            AudioManager audioManager = (AudioManager) activity.getApplication().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Same steps as enableVolumeControl: volume keys act on the music stream and the audio mode
     * returns to normal.
     */
    public void enableVolumeControlOnBluetooth(Activity activity) {
        if (activity != null && activity.getApplication() != null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            AudioManager audioManager = (AudioManager) activity.getApplication().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }


    public void disableVolumeControl(Activity activity) {
        if (activity != null) {
            // Integer.MIN_VALUE equals AudioManager.USE_DEFAULT_STREAM_TYPE, handing the choice of
            // stream for volume keys back to the system.
            activity.setVolumeControlStream(Integer.MIN_VALUE);
        }
    }

    public void enableSoundOnSpeaker(Context context) {
        // During a phone call nothing is changed, leaving call routing and volume as they are.
        // Otherwise the stored volume goes to the voice-call stream, which PlayerController's
        // speaker path plays on.
        if (context != null && !isCallActive()) {
            int volume = new PreferencesManager(context).getVolume();
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
            audioManager.setSpeakerphoneOn(true);
        }
    }

    /**
     * Reads the stored app volume, not the system stream volume; context must be non-null because
     * there is no check.
     */
    public boolean isVolumeToZero(Context context) {
        return new PreferencesManager(context).getVolume() == 0;
    }

    public void enableSoundOnHeadphone(Context context, boolean status) {
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Sets communication mode, then passes status straight to setWiredHeadsetOn.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setWiredHeadsetOn(status);
        }
    }

    /**
     * Turns the speakerphone off and resets the mode to normal; PlayerController calls it just
     * before enableSoundOnHeadphone, which switches to communication mode again.
     */
    public void disableSoundOnSpeaker(Context context) {
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
        }
    }

    public boolean isBluetoothScoOn(Context context) {
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return audioManager.isBluetoothScoOn();
        }
        return false;
    }

    public boolean isSpeakerOn(Context context) {
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return audioManager.isSpeakerphoneOn();
        }
        return false;
    }

    /**
     * Called by PlayerController.playOnBluetoothAsCall. SCO is started only when the device
     * supports it outside calls, but communication mode is set either way. startBluetoothSco
     * returns before the link is established, so playback waits for a later
     * PlayerController.playAsCall.
     */
    void startBluetoothSCO(Context context) {
        MLog.i(TAG, "startBluetoothSCO");
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.isBluetoothScoAvailableOffCall()) {
                audioManager.setBluetoothScoOn(true);
                audioManager.startBluetoothSco();
            }
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    /**
     * Mirror of startBluetoothSCO: tears down SCO only when it is supported outside calls, and
     * returns the mode to normal in every case.
     */
    public void stopBluetoothSCO(Context context) {
        MLog.i(TAG, "stopBluetoothSCO");
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.isBluetoothScoAvailableOffCall()) {
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            }
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    boolean canChangeConfiguration() {
        // Allows a new audio configuration change only after a delay since the last one
        long now = System.currentTimeMillis();
        // Example: a change recorded at 10000 ms; a call at 13000 gives 3000, not over 3500, so
        // false. At 13600 it gives 3600, so true. A gap of exactly 3500 ms still fails.
        return ((lastConfigurationChange == -1) || (now - lastConfigurationChange > DELAY_BEFORE_NEXT_CONFIGURATION_CHANGE));
    }

    void updateConfigurationChangeTimestamp() {
        lastConfigurationChange = System.currentTimeMillis();
    }

    /**
     * PlayerController.onCompletion reads this flag through isSpeaking and keeps SCO up while it
     * is true.
     */
    public void updateSpeakingStatus(boolean status) {
        isSpeaking = status;
    }


    boolean isSpeaking() {
        return isSpeaking;
    }

    /**
     * Set true by PlayerController when a file starts and false when it completes.
     */
    void updateBeeperStatus(boolean status) {
        isBeeping = status;
    }

    public boolean isBeeping() {
        return isBeeping;
    }

    /**
     * Sets the music stream to its maximum volume.
     * @param context
     */
     public void adjustVolumeStream(Context context) {
         if (context != null) {
             AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
             audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                     AudioManager.FLAG_PLAY_SOUND);
         }
    }

    /**
     * Handles a volume key and returns true only on the speaker route. With SCO on, the music
     * stream is raised or lowered with the system volume UI and false is returned; any key other
     * than volume up lowers it there. On speaker, the stored volume is stepped within 0 to the
     * voice-call maximum and applied, then a beep confirms the step. With neither route active
     * nothing changes and false is returned.
     */
    public boolean adjustStreamVolume(Context context, int keyCode) {
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (isBluetoothScoOn(context)) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        (keyCode == KeyEvent.KEYCODE_VOLUME_UP) ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
            } else if (isSpeakerOn(context)) {
                PreferencesManager preferencesManager = new PreferencesManager(context);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                int volume = preferencesManager.getVolume();

                // Example: max 5, stored 5, volume up makes canChangeVolume false, so nothing is
                // stored, but because 5 is not 0 a beep still plays.
                if (canChangeVolume(keyCode, volume, maxVolume)) {
                    preferencesManager.setVolume(volume, keyCode);
                    // Re-read after setVolume so the stream gets exactly the value that was
                    // stored.
                    volume = preferencesManager.getVolume();

                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
                }
                // The beep also plays when a key was refused at a limit, except at volume 0.
                if (volume != 0)
                    playBeep();
                return true;
            }
        }
        return false;
    }

    private void playBeep() {
        // Tone on the voice-call stream, whose volume the speaker path sets, at ToneGenerator
        // volume 100, its maximum.
        final ToneGenerator toneGen = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 100);
        toneGen.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
        // Released after 100 ms, the tone's duration, so each beep frees its own generator.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toneGen.release();
            }
        }, 100);
    }

    /**
     * Context must be non-null; unlike most methods here it has no null check.
     */
    public int getStreamMaxVolume(Context context, int stream) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        /*
        Returns the maximum volume index for the device's stream type.
         */
        return audioManager.getStreamMaxVolume(stream);
    }

    /**
     * PlayerController uses this to force BT_NORMAL during a call, and enableSoundOnSpeaker uses
     * it to skip rerouting.
     */
    public boolean isCallActive() {
        return audioManager.getMode() == AudioManager.MODE_IN_CALL;
    }

    private boolean canChangeVolume(int keyCode, int volume, int maxVolume) {
        // Up is allowed below the maximum and down above 0; any other key code is refused.
        // Example: max 7, volume 0: down is refused, up is allowed.
        return (keyCode == KeyEvent.KEYCODE_VOLUME_UP && volume < maxVolume) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && volume > 0);
    }



}
