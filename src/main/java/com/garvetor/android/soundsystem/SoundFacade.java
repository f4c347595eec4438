/*
 * Coordinates speech and sound-file playback with the device's audio routing, speaker, volume and
 * Bluetooth headset state. The constructor builds one AudioController and hands it to the
 * text-to-speech and player controllers. It also registers broadcast receivers for Bluetooth and
 * wired-headphone events and requests the headset profile proxy. Bluetooth events arrive through
 * BluetoothConnectionReceiver and the profile listener and are forwarded to both controllers,
 * while an SCO connection starts call-style playback after PLAY_DELAY. play wraps text-to-speech
 * with callbacks that take and release audio focus and SCO, and several calls do nothing while a
 * phone call is active.
 */
package com.garvetor.android.soundsystem;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.garvetor.android.soundsystem.business.BluetoothConnectionCallback;
import com.garvetor.android.soundsystem.business.HeadsetStateBroadcastReceiver;
import com.garvetor.android.soundsystem.business.SoundFacadeErrorListener;
import com.garvetor.android.soundsystem.business.SoundObject;
import com.garvetor.android.soundsystem.business.SoundOutput;
import com.garvetor.android.soundsystem.controller.AudioController;
import com.garvetor.android.soundsystem.controller.PlayerController;
import com.garvetor.android.soundsystem.controller.TextToSpeechController;
import com.garvetor.android.utils.MLog;

public class SoundFacade implements AudioManager.OnAudioFocusChangeListener, BluetoothConnectionCallback,
        BluetoothConnectionReceiver.AudioStateChange {

    public static final String TAG = "SoundFacade";
    private TextToSpeechController textToSpeechController;
    /**
     * Shared by both controllers, which receive it in the constructor, so focus, speaker and SCO
     * state pass through one instance.
     */
    private AudioController audioController;
    private PlayerController playerController;
    private boolean adjustVolume = false;
    private Application application;
    private BluetoothConnectionReceiver bluetoothConnectionReceiver;
    /**
     * Set by the profile listener once the headset proxy is available and cleared when the service
     * disconnects; it is null before then.
     */
    private BluetoothHeadset bluetoothHeadset;
    private HeadsetStateBroadcastReceiver headsetStateReceiver;
    /**
     * Delay in milliseconds, passed to postDelayed, between SCO connecting and call-style playback
     * starting.
     */
    public static final int PLAY_DELAY = 2000;

    /**
     * Receives the headset proxy requested in updateBluetoothProfileIfAuthorized; these callbacks
     * arrive asynchronously after that request.
     */
    private final BluetoothProfile.ServiceListener bluetoothProfileServiceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            bluetoothHeadset = (BluetoothHeadset) proxy;
            MLog.i(TAG, "on Bluetooth Service Connected");
            // Reports connected when the proxy lists at least one device; for example, one
            // connected headset gives true.
            updateBluetoothDeviceConnection(bluetoothHeadset.getConnectedDevices().size() > 0);
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (bluetoothHeadset != null) {
                // Disconnection is reported only when the proxy lists no devices; with devices
                // still listed, the last state is kept.
                if (bluetoothHeadset.getConnectedDevices().size() == 0) {
                    updateBluetoothDeviceConnection(false);
                }
                bluetoothHeadset = null;
            }
            MLog.i(TAG, "on Bluetooth Service Disconnected");
        }
    };

    public SoundFacade(Application application) {
        this.application = application;
        audioController = new AudioController(application);
        textToSpeechController = new TextToSpeechController(application, audioController);
        playerController = new PlayerController(application, audioController);

        // One receiver handles headset audio state, SCO state and headset connection state, and
        // calls back into this object through both interfaces.
        IntentFilter bluetoothFilter = new IntentFilter(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        bluetoothFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        bluetoothFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        bluetoothConnectionReceiver = new BluetoothConnectionReceiver(this, this);
        // From Android O onward, the overload with RECEIVER_NOT_EXPORTED is used so the receiver
        // does not take broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            application.registerReceiver(bluetoothConnectionReceiver, bluetoothFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(bluetoothConnectionReceiver, bluetoothFilter);
        }

        // The controllers must already exist here, since the profile listener and the receivers
        // forward events to them.
        updateBluetoothProfileIfAuthorized(application);
        initHeadphoneRegister(application);
    }

    private void initHeadphoneRegister(Application application) {
        headsetStateReceiver = new HeadsetStateBroadcastReceiver(this, audioController);

        IntentFilter headsetFilter = new IntentFilter();
        // Subscribes to every action listed in HEADPHONE_ACTIONS.
        for (String action : HeadsetStateBroadcastReceiver.HEADPHONE_ACTIONS) {
            headsetFilter.addAction(action);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            application.registerReceiver(headsetStateReceiver, headsetFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(headsetStateReceiver, headsetFilter);
        }
    }


    @Override
    public void onBluetoothSCOConnected() {
        MLog.i(TAG, "onBluetoothSCOConnected");
        // delay before speaking
        // Playback is posted to the main thread and starts once the delay has passed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once SCO is up, both controllers are told to play as a call.
                textToSpeechController.playOnBluetoothAsCall();
                playerController.playAsCall();
            }
        }, PLAY_DELAY);
    }


    @Override
    public void onBluetoothSCODisconnected() {
        // SCO loss is only logged here; nothing is stopped.
        MLog.i(TAG, "onBluetoothSCODisconnected");
    }

    @Override
    public void onBluetoothDeviceConnected() {
        MLog.i(TAG, "onBluetoothDeviceConnected");
        updateBluetoothDeviceConnection(true);
    }

    @Override
    public void onBluetoothDeviceDisconnected() {
        MLog.i(TAG, "onBluetoothDeviceDisconnected");
        updateBluetoothDeviceConnection(false);
    }


    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus changes are applied as pitch changes. Gain restores 1.0, a duckable transient loss
        // lowers it to 0.5, and other changes such as a full loss are ignored. Nothing happens
        // while the speech engine is unavailable.
        TextToSpeech textToSpeech = getTextToSpeech();
        if (textToSpeech != null) {
            MLog.i(TAG, "onAudioFocusChange");
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    textToSpeech.setPitch(1.0f);
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    textToSpeech.setPitch(0.5f);
                    break;
            }
        } else {
            MLog.i(TAG, "onAudioFocusChange textToSpeech is null");
        }
    }

    /**
     * Passes the same value to both controllers; updateSoundOutput follows the same pattern.
     */
    public void setHeadphoneConnected(boolean connected) {
        textToSpeechController.setHeadphoneConnected(connected);
        playerController.setHeadphoneConnected(connected);
    }

    public void updateSoundOutput(SoundOutput output) {
        textToSpeechController.updateSoundOutput(output);
        playerController.updateSoundOutput(output);
    }

    /**
     * Listeners are registered on the text-to-speech controller only.
     */
    public void addSoundFacadeErrorListener(SoundFacadeErrorListener listener) {
        textToSpeechController.addSoundFacadeErrorListener(listener);
    }

    public void removeSoundFacadeErrorListener(SoundFacadeErrorListener listener) {
        textToSpeechController.removeSoundFacadeErrorListener(listener);
    }

    public void playFile(String filePath) {
        playerController.play(filePath);
    }

    /**
     * Nothing is spoken during a phone call, or when the volume is zero with the speaker on. Both
     * cases return without running any of the callbacks. Otherwise the text-to-speech controller
     * receives all three runnables.
     */
    public void play(final SoundObject soundObject) {
        if (isCallActive()) {
            return;
        }

        // Focus is requested and the speaking flag set only when the controller runs this, not
        // when play is called.
        final Runnable onStart = new Runnable() {
            @Override
            public void run() {
                MLog.i(TAG, "play sound onStart callback");
                audioController.requestAudioFocus(application, SoundFacade.this);
                audioController.updateSpeakingStatus(true);
            }
        };

        // Undoes onStart, and also drops SCO when stopBluetoothSCOIfRequire finds it no longer
        // needed.
        final Runnable onDone = new Runnable() {
            @Override
            public void run() {
                MLog.i(TAG, "play sound onDone callback");
                audioController.abandonAudioFocus(application, SoundFacade.this);
                stopBluetoothSCOIfRequire();
                audioController.updateSpeakingStatus(false);
            }
        };

        // Same steps as onDone, but it first turns the speaker route off.
        final Runnable onError = new Runnable() {
            @Override
            public void run() {
                MLog.i(TAG, "play sound onError callback");
                // make sure that speak is end ):
                audioController.disableSoundOnSpeaker(application);
                audioController.abandonAudioFocus(application, SoundFacade.this);
                stopBluetoothSCOIfRequire();
                audioController.updateSpeakingStatus(false);
            }
        };

        if (audioController.isVolumeToZero(application) && audioController.isSpeakerOn(application)) {
            return;
        }
        textToSpeechController.play(soundObject, onStart, onDone, onError);
    }

    /**
     * Each forceVolumeControl method does nothing for a null activity.
     */
    public void forceVolumeControlOnMediaChannel(Activity activity) {

        if (activity != null) {
            audioController.enableVolumeControl(activity);
        }
    }

    public void forceVolumeControlOnBluetoothCallChannel(Activity activity) {

        if (activity != null) {
            audioController.enableVolumeControlOnBluetooth(activity);
        }
    }

    public void forceVolumeControlOnDefaultChannel(Activity activity) {

        if (activity != null) {
            audioController.disableVolumeControl(activity);
        }
    }

    /**
     * adjustVolume is cleared again by stop.
     */
    public void adjustVolumeStreamToTop() {
        adjustVolume = true;
        audioController.adjustVolumeStream(application);
    }

    /**
     * Speaker routing is left unchanged during a call; disableSoundOnSpeaker has no such check.
     */
    public void enableSoundOnSpeaker() {

        if (!isCallActive()) {
            audioController.enableSoundOnSpeaker(application);
        }
    }

    public void disableSoundOnSpeaker() {

        audioController.disableSoundOnSpeaker(application);
    }

    /**
     * Stops speech and drops SCO unless a call is active. Unlike stopBluetoothSCOIfRequire, it
     * does not check for a beep in progress.
     */
    public void stop() {
        adjustVolume = false;
        textToSpeechController.stop();
        if (!isCallActive()) {
            audioController.stopBluetoothSCO(application);
        }
    }

    /**
     * SCO is stopped only when all three hold: no beep is playing, SCO is on, and no call is
     * active. For example, a beep still playing when speech ends keeps SCO up.
     */
    private void stopBluetoothSCOIfRequire() {

        if (!audioController.isBeeping() && audioController.isBluetoothScoOn(application) && !isCallActive()) {
            audioController.stopBluetoothSCO(application);
        }
    }

    private TextToSpeech getTextToSpeech() {

        return textToSpeechController.getTextToSpeech();
    }

    /**
     * Passes the Bluetooth device state to both controllers, and is skipped while the
     * text-to-speech controller is null.
     */
    private void updateBluetoothDeviceConnection(boolean bluetoothDeviceConnection) {
        if (textToSpeechController != null) {
            textToSpeechController.updateBluetoothDeviceConnection(bluetoothDeviceConnection);
            playerController.updateBluetoothDeviceConnection(bluetoothDeviceConnection);
        }
    }

    @SuppressLint("MissingPermission")
    public boolean updateBluetoothProfileIfAuthorized(Context context) {
        boolean profileSuccessInit = false;
        if (bluetoothAuthorized(context)) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                profileSuccessInit = true;
                // The proxy is requested with the application, whichever context was passed for
                // the permission check.
                bluetoothAdapter.getProfileProxy(application, bluetoothProfileServiceListener, BluetoothProfile.HEADSET);
                Log.i(TAG, "getProfileProxy");
            }
        }
        return profileSuccessInit;
    }

    private boolean bluetoothAuthorized(Context context) {
        // Below Android 12 (S) no runtime permission is needed; from S onward, BLUETOOTH_CONNECT
        // must be granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean adjustStreamVolume(int streamType) {
        return audioController.adjustStreamVolume(application, streamType);
    }

    public int getStreamMaxVolume(int streamType) {
        return audioController.getStreamMaxVolume(application, streamType);
    }

    /**
     * Only MODE_IN_CALL counts; other modes, such as MODE_IN_COMMUNICATION, return false.
     */
    public boolean isCallActive() {
        final AudioManager audioManager = (AudioManager) application.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);

        return audioManager.getMode() == AudioManager.MODE_IN_CALL;
    }

    @Override
    public void audioStateConnected() {
        textToSpeechController.stopCurrentPlayingSound();
    }

    @Override
    public void audioStateDisconnected() {

    }
}
