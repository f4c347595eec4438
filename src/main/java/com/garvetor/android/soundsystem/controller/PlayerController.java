/*
 * Plays WAV files from the assets' audio folder through a single MediaPlayer and picks the route
 * on each call. play checks the wired headphone flag first, then the configured SoundOutput, which
 * is forced to BT_NORMAL during a phone call. For BT_AS_CALL with a connected device, playback can
 * be deferred: the file name is kept, Bluetooth SCO is started, and a later playAsCall plays it.
 * On completion the player is released, the beeping flag is cleared, and SCO is stopped unless
 * AudioController's speaking flag is set.
 */
package com.garvetor.android.soundsystem.controller;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.garvetor.android.soundsystem.business.SoundOutput;
import com.garvetor.android.utils.MLog;

public class PlayerController implements MediaPlayer.OnCompletionListener {

    private static final String TAG = "PlayerController";

    private final Application application;
    /**
     * Set while a file is loaded or playing; onCompletion, onDestroy and a failed load reset it to
     * null.
     */
    private MediaPlayer mediaPlayer = null;
    private AudioController audioController;

    private boolean hasConnectedDevice = false;
    /**
     * File waiting for the SCO link; set by playOnBluetoothAsCall, then played and cleared by
     * playAsCall.
     */
    private String fileNameBaseToPlay = null;

    private SoundOutput soundOutput = SoundOutput.SPEAKER;

    /**
     * When true, play uses the headphone route and ignores soundOutput.
     */
    private boolean headphoneConnected;

    public PlayerController(Application application, AudioController audioController) {
        this.application = application;
        this.audioController = audioController;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        MLog.i(TAG, "Media Player onCompletion");
        audioController.updateBeeperStatus(false);
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        // stop BT SCO
        if (!audioController.isSpeaking() && audioController.isBluetoothScoOn(application)) {
            audioController.stopBluetoothSCO(application);
        }
    }

    public void updateSoundOutput(SoundOutput soundOutput) {
        this.soundOutput = soundOutput;
    }

    /**
     * Plays the given asset on the output matching the current audio route.
     */
    public void play(String fileNameBase) {

        if (headphoneConnected) {
            audioController.disableSoundOnSpeaker(application);
            audioController.enableSoundOnHeadphone(application, true);
            play(fileNameBase, AudioManager.STREAM_MUSIC);
        } else {

            // During a phone call the configured output is ignored and the file plays on the music
            // stream.
            SoundOutput soundOutputLocal = audioController.isCallActive() ? SoundOutput.BT_NORMAL : soundOutput;
            switch (soundOutputLocal) {

                case SPEAKER:
                    audioController.enableSoundOnSpeaker(application);
                    playOnSpeaker(fileNameBase);
                    break;
                case BT_NORMAL:
                    play(fileNameBase, AudioManager.STREAM_MUSIC);
                    break;
                // With no Bluetooth device flagged as connected, playback falls back to the
                // voice-call stream.
                case BT_AS_CALL:
                    if (hasConnectedDevice) {
                        playOnBluetoothAsCall(fileNameBase);
                    } else {
                        playOnSpeaker(fileNameBase);
                    }
                    break;
            }
        }
    }

    private void playOnSpeaker(String fileNameBase) {
        play(fileNameBase, AudioManager.STREAM_VOICE_CALL);
    }

    private void playOnBluetoothAsCall(String fileNameBaseToPlay) {
        // Within 3.5 s of the last SCO start the request is dropped, not queued.
        if (!audioController.canChangeConfiguration()) {
            MLog.i(TAG, "cannot ChangeCategory");
            return;
        }
        this.fileNameBaseToPlay = fileNameBaseToPlay;
        // If SCO is already up, the file plays at once on the default stream; otherwise the start
        // time is recorded and SCO is started, leaving the name for playAsCall.
        if (audioController.isBluetoothScoOn(application)) {
            play(fileNameBaseToPlay, -1);
        } else {
            audioController.updateConfigurationChangeTimestamp();
            audioController.startBluetoothSCO(application);
        }
    }

    public void updateBluetoothDeviceConnection(boolean hasConnectedDevice) {
        this.hasConnectedDevice = hasConnectedDevice;
    }

    /**
     * Releases any player and stops SCO whatever the speaking flag says.
     */
    public void onDestroy() {
        MLog.i(TAG, "Media Player onDestroy");
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioController != null) {
            audioController.stopBluetoothSCO(application);
        }
    }

    public void playAsCall() {
        // Does nothing without a pending file; the name is cleared after one attempt, whether or
        // not play started anything.
        if (!TextUtils.isEmpty(fileNameBaseToPlay)) {
            MLog.i(TAG, "Media Player playAsCall");
            play(fileNameBaseToPlay, -1);
            fileNameBaseToPlay = null;
        }
    }

    /**
     * Plays the given asset from the audio folder.
     *
     * @param streamType Selects the audio stream type to use, or -1 to keep the default. e.g. {@link AudioManager#STREAM_VOICE_CALL}
     */
    private void play(String fileNameBase, int streamType) {
        if (application != null) {
            // create the MediaPlayer the first time
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                if (mediaPlayer == null) {
                    try {
                        mediaPlayer = new MediaPlayer();
                        AssetFileDescriptor assetFileDescriptor;
                        assetFileDescriptor = application.getAssets()
                                .openFd("audio/" + fileNameBase + ".wav");
                        // Offset and length are needed because an asset descriptor can point into
                        // the packed APK; the descriptor can be closed once setDataSource returns.
                        mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                                assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                        assetFileDescriptor.close();

                        // -1 keeps the player's default stream type; setAudioStreamType must come
                        // before prepare to take effect.
                        if (streamType != -1) {
                            mediaPlayer.setAudioStreamType(streamType);
                        }
                        // prepare is synchronous, so start can follow directly below.
                        mediaPlayer.prepare();
                        mediaPlayer.setLooping(false);

                    } catch (Exception e) {
                        // Any failure, including a missing asset, releases the player and leaves
                        // it null, so nothing plays and no error reaches the caller.
                        MLog.i(TAG, "Media Player create failed:", e);
                        // give up
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    if (mediaPlayer != null) {
                        mediaPlayer.setOnCompletionListener(this);
                    }
                }

                if (mediaPlayer != null) {
                    // Now that the sound file has been set up, start playback.
                    audioController.updateBeeperStatus(true);
                    mediaPlayer.start();
                }
            }
        }
    }

    public void setHeadphoneConnected(boolean headphoneConnected) {
        this.headphoneConnected = headphoneConnected;
    }
}
