/*
 * Wraps an Android TextToSpeech engine so that sounds can be spoken with per-utterance start, done
 * and error callbacks, priority rules and a choice of audio route. play checks text, context and
 * priority, then stores the caller's runnables under a fresh utterance id. It checks the language
 * and speaks through the speaker, Bluetooth media or a Bluetooth SCO voice-call path. The engine
 * calls onStart, onDone and onError, and each of these takes the matching runnable out of its map
 * and posts it to the main thread. Until onInit succeeds, only one sound is parked, and it is
 * spoken when the engine is ready.
 */
package com.garvetor.android.soundsystem.controller;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.garvetor.android.soundsystem.R;
import com.garvetor.android.soundsystem.business.SoundError;
import com.garvetor.android.soundsystem.business.SoundErrorType;
import com.garvetor.android.soundsystem.business.SoundFacadeErrorListener;
import com.garvetor.android.soundsystem.business.SoundObject;
import com.garvetor.android.soundsystem.business.SoundOutput;
import com.garvetor.android.soundsystem.business.SoundPriority;
import com.garvetor.android.utils.MLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Acts as both the engine's init listener and its utterance progress listener, so both
 * constructors register this instance with the engine.
 */
public class TextToSpeechController extends UtteranceProgressListener implements TextToSpeech.OnInitListener {

  /* LOG TAG */
  private static final String TAG = TextToSpeechController.class.getSimpleName();

  private Context context;
  private TextToSpeech textToSpeech = null;
  private AudioController audioController = null;
  /**
   * Holds a single sound requested before the engine was ready. A later call to play overwrites
   * it, and the runnables passed with it are not stored.
   */
  private SoundObject soundToPlayOnInit = null;
  private boolean initialized = false;
  /**
   * Set true by onStart and false by onDone, onError and stop. It drives both the low-priority
   * drop and stopCurrentPlayingSound.
   */
  private boolean isSpeaking = false;
  /**
   * These three maps are keyed by utterance id. Entries run at most once, because detectAndRun
   * removes each entry it runs.
   */
  private HashMap<String, Runnable> onStartRunnableMap = new HashMap<>();
  private HashMap<String, Runnable> onDoneRunnableMap = new HashMap<>();
  private HashMap<String, Runnable> onErrorRunnableMap = new HashMap<>();
  private Set<SoundFacadeErrorListener> soundFacadeErrorListeners = new HashSet<>();
  private String lastUtteranceId = null;
  /**
   * These two fields are filled by startBluetoothSCO and consumed by playOnBluetoothAsCall, which
   * clears both of them.
   */
  private String utteranceIdAsCall = null;
  private SoundObject soundToPlayAsCall = null;
  private boolean hasConnectedDevice = false;
  private SoundOutput soundOutput = SoundOutput.SPEAKER;

  private boolean headphoneConnected;

  /**
   * Takes an engine that is already built and marks the controller ready at once, without waiting
   * for onInit.
   */
  TextToSpeechController(Context context, TextToSpeech textToSpeech, AudioController audioController) {
    this.audioController = audioController;
    this.context = context;
    this.textToSpeech = textToSpeech;
    this.textToSpeech.setOnUtteranceProgressListener(this);
    initialized = true;
  }

  /**
   * The engine is built with this instance as its init listener, so initialized stays false until
   * onInit reports SUCCESS.
   */
  public TextToSpeechController(Context context, AudioController audioController) {
    this.context = context;
    this.audioController = audioController;
    textToSpeech = new TextToSpeech(context, this);
    textToSpeech.setOnUtteranceProgressListener(this);
  }

  /**
   * Called to signal the completion of the TextToSpeech engine initialization.
   *
   * @param status The TextToSpeech.SUCCESS or TextToSpeech.ERROR.
   */
  @Override
  public void onInit(int status) {
    if (status == TextToSpeech.SUCCESS) {
      MLog.i(TAG, "TextToSpeech initialization SUCCESS");
      initialized = true;
      if (soundToPlayOnInit != null) {
        // The parked sound is spoken under the id "-1". play registers only UUID strings, so no
        // runnable ever matches this id.
        checkLanguageAndPlayInternal(soundToPlayOnInit, "-1");
      }
    } else {
      MLog.i(TAG, "TextToSpeech initialization FAIL");
      // On failure initialized stays false, so later plays keep replacing the parked sound instead
      // of speaking.
      dispatchError(new SoundError(SoundErrorType.VOCAL_DEACTIVATED));
    }
  }

  /**
   * Called when an utterance "starts" as perceived by the caller. This will
   * be soon before audio is played back in the case of a TextToSpeech
   * or before a sound file is opened for the case of a SoundPlayer.
   *
   * @param utteranceId The utterance ID of the utterance.
   */
  @Override
  public void onStart(String utteranceId) {
    isSpeaking = true;
    MLog.i(TAG, "Text to speech playing with id " + utteranceId + " START");
    // onStart is not synchronized, but the map access inside detectAndRun is.
    detectAndRun(utteranceId, onStartRunnableMap);
  }

  /**
   * Called when an utterance has successfully completed processing.
   * All audio will have been played back by this point for audible output.
   *
   * @param utteranceId The utterance ID of the utterance.
   */
  @Override
  public synchronized void onDone(String utteranceId) {
    isSpeaking = false;
    // This is true only if a done runnable was registered for the id. For example, if play
    // received only an error runnable, the error entry is left in its map here.
    boolean hasReallyDone = detectAndRun(utteranceId, onDoneRunnableMap);
    if (hasReallyDone) {
      MLog.i(TAG, "Text to speech playing with id " + utteranceId + " DONE");
      if (onErrorRunnableMap.containsKey(utteranceId)) {
        onErrorRunnableMap.remove(utteranceId);
      }
    }
  }

  /**
   * Called when an error has occurred during processing. This can be called
   * at any point in the synthesis process. Note that there might be calls
   * to {@link #onStart(String)} for specified utteranceId but there will never
   * be a call to {@link #onDone(String)} after an error has occured.
   *
   * @param utteranceId The utterance ID of the utterance.
   */
  @Override
  public synchronized void onError(String utteranceId) {
    isSpeaking = false;
    MLog.i(TAG, "Text to speech playing with id " + utteranceId + " FAIL");
    boolean hasReallyFail = detectAndRun(utteranceId, onErrorRunnableMap);
    // This mirrors onDone: a failure that ran an error runnable also drops the matching done
    // runnable, so at most one of the two fires.
    if (hasReallyFail && onDoneRunnableMap.containsKey(utteranceId)) {
      onDoneRunnableMap.remove(utteranceId);
    }
  }

  /**
   * Adds a listener to monitor voice error codes
   *
   * @param soundFacadeErrorListener The listener to be notified
   */
  public void addSoundFacadeErrorListener(SoundFacadeErrorListener soundFacadeErrorListener) {
    // The listeners are kept in a HashSet, so adding the same listener twice keeps one entry and
    // it is notified once.
    soundFacadeErrorListeners.add(soundFacadeErrorListener);
  }

  /**
   * Removes the listener for voice error
   *
   * @param soundFacadeErrorListener The listener to be notified
   */
  public void removeSoundFacadeErrorListener(SoundFacadeErrorListener soundFacadeErrorListener) {
    soundFacadeErrorListeners.remove(soundFacadeErrorListener);
  }

  public void play(SoundObject voiceMemo, Runnable onStartRunnable, Runnable onDoneRunnable, Runnable onErrorRunnable) {
    if (initialized) {
      // Empty or null text returns without running any of the supplied runnables.
      if (TextUtils.isEmpty(voiceMemo.textToPlay)) {
        return;
      }

      if (context == null) {
        return;
      }

      // A LOW sound is dropped while something is speaking. A TOP sound stops the current one
      // first, and every other priority falls through to QUEUE_FLUSH speech.
      if (interceptLowPrioritySound(voiceMemo)) {
        return;
      }

      if (interceptTopPrioritySound(voiceMemo)) {
        stopCurrentPlayingSound();
      }

      // The id is a random UUID string. It keys all three runnable
      // maps and is remembered as lastUtteranceId for stopCurrentPlayingSound.
      final String utteranceId = UUID.randomUUID().toString();
      // The engine callbacks read and remove entries from these maps on the engine's thread, so
      // the puts are made under the same lock.
      synchronized (this) {
        if (onStartRunnable != null) {
          onStartRunnableMap.put(utteranceId, onStartRunnable);
        }

        if (onDoneRunnable != null) {
          onDoneRunnableMap.put(utteranceId, onDoneRunnable);
        }

        if (onErrorRunnable != null) {
          onErrorRunnableMap.put(utteranceId, onErrorRunnable);
        }
      }

      lastUtteranceId = utteranceId;
      checkLanguageAndPlayInternal(voiceMemo, utteranceId);

    } else {
      soundToPlayOnInit = voiceMemo;
      MLog.i(TAG, "play sound but tts is not initialized yet : " + soundToPlayOnInit.toString());
    }
  }

  public void stopCurrentPlayingSound() {
    if (isSpeaking) {
      // Removing the done and error runnables before stopping means neither of them fires for the
      // interrupted utterance. Its start runnable is not touched.
      detectAndRemove(lastUtteranceId, onDoneRunnableMap);
      detectAndRemove(lastUtteranceId, onErrorRunnableMap);
      stop();
    }
  }

  public TextToSpeech getTextToSpeech() {
    return textToSpeech;
  }

  /**
   * After this, initialized is still true, so play reaches the context check and returns early.
   */
  public void onDestroy() {
    MLog.i(TAG, "Destroying textToSpeech");
    shutdown();
    context = null;
    textToSpeech = null;
    onStartRunnableMap.clear();
    onDoneRunnableMap.clear();
    onErrorRunnableMap.clear();
    soundFacadeErrorListeners.clear();
  }

  /**
   * Speaks the sound parked by startBluetoothSCO once. Clearing both fields makes a second call do
   * nothing until another sound is parked. The voice-call stream is used here.
   */
  public void playOnBluetoothAsCall() {
    if (soundToPlayAsCall != null) {
      String textToPlay = soundToPlayAsCall.textToPlay;
      Bundle params = new Bundle();
      params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_VOICE_CALL);
      // QUEUE_FLUSH discards anything the engine still had queued before speaking this text.
      textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, params, utteranceIdAsCall);
      soundToPlayAsCall = null;
      utteranceIdAsCall = null;
    }
  }

  public void updateBluetoothDeviceConnection(boolean hasConnectedDevice) {
    this.hasConnectedDevice = hasConnectedDevice;
  }

  public void updateSoundOutput(SoundOutput soundOutput) {
    this.soundOutput = soundOutput;
  }

  public void stop() {
    MLog.i(TAG, "Stopping textToSpeech");
    if (textToSpeech != null) {
      textToSpeech.stop();
    }
    isSpeaking = false;
  }

  /**
   * LANG_MISSING_DATA and LANG_NOT_SUPPORTED notify the error listeners and speak nothing, and no
   * runnable is run on this path. Every other result, such as the AVAILABLE variants, goes on to
   * playInternal.
   */
  private void checkLanguageAndPlayInternal(SoundObject soundObject, String utteranceId) {
    Locale locale = getLocaleManaged();
    int result = textToSpeech.isLanguageAvailable(locale);
    switch (result) {
      case TextToSpeech.LANG_MISSING_DATA:
        dispatchError(new SoundError(SoundErrorType.MISSING_LANGUAGE, locale));
        break;
      case TextToSpeech.LANG_NOT_SUPPORTED:
        dispatchError(new SoundError(SoundErrorType.NOT_SUPPORTED_LANGUAGE, locale));
        break;
      default:
        playInternal(soundObject, utteranceId);
        break;
    }
  }

  /**
   * This sets the engine language, then routes by soundOutput. SPEAKER plays on the speaker,
   * BT_NORMAL plays through Bluetooth media, and BT_AS_CALL uses SCO when a device is connected
   * and otherwise the speaker.
   */
  private void playInternal(SoundObject soundObject, String utteranceId) {
    if (context != null) {
      String playedText = soundObject.textToPlay;

      SoundPriority voiceMemoPriority = soundObject.soundPriority;
      Locale localeManaged = getLocaleManaged();
      textToSpeech.setLanguage(localeManaged);

      MLog.d(TAG, "Playing: " + playedText);
      MLog.d(TAG, "Priority: " + voiceMemoPriority.name());
      MLog.d(TAG, "Locale Language: " + localeManaged.getLanguage());
      MLog.i(TAG, "Text to speech will sound with id " + utteranceId);

      switch (soundOutput) {
        case SPEAKER:
          playOnSpeaker(soundObject, utteranceId);
          break;
        case BT_AS_CALL:
          if (hasConnectedDevice) {
            startBluetoothSCO(soundObject, utteranceId);
          } else {
            playOnSpeaker(soundObject, utteranceId);
          }
          break;
        case BT_NORMAL:
          playOnBluetooth(soundObject, utteranceId);
          break;
      }
    } else {
      // With no context, the utterance's error runnable is run directly, because the engine will
      // never report on this id.
      MLog.i(TAG, "playInternal context is null");
      detectAndRun(utteranceId, onErrorRunnableMap);
    }
  }

  private Locale getLocaleManaged() {
    // The locale comes from the R.string.lang resource read as a BCP 47 language tag, so this
    // needs a non-null context.
    return Locale.forLanguageTag(context.getString(R.string.lang));
  }

  /**
   * Audio is routed to the headphone or the speaker through AudioController, then spoken on
   * STREAM_VOICE_CALL.
   */
  private void playOnSpeaker(SoundObject soundObject, String utteranceId) {
    if (headphoneConnected) {
      audioController.enableSoundOnHeadphone(context, true);
    } else {
      audioController.enableSoundOnSpeaker(context);
    }

    String textToPlay = soundObject.textToPlay;
    Bundle params = new Bundle();
    params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_VOICE_CALL);
    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
  }

  private void playOnBluetooth(SoundObject soundObject, String utteranceId) {
    // The speaker is turned off and the text is spoken on STREAM_MUSIC.
    audioController.disableSoundOnSpeaker(context);

    String textToPlay = soundObject.textToPlay;
    Bundle params = new Bundle();
    params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
  }

  /**
   * If the configuration cannot change, the sound is neither spoken nor parked. Otherwise it is
   * parked and spoken at once if SCO is already on. If SCO is off, the change timestamp is
   * recorded and SCO is started, and the speech waits for playOnBluetoothAsCall.
   */
  private void startBluetoothSCO(SoundObject soundObject, String utteranceId) {
    if (!audioController.canChangeConfiguration()) {
      MLog.i(TAG, "cannot ChangeCategory");
      return;
    }

    soundToPlayAsCall = soundObject;
    utteranceIdAsCall = utteranceId;

    if (audioController.isBluetoothScoOn(context)) {
      playOnBluetoothAsCall();
    } else {
      audioController.updateConfigurationChangeTimestamp();
      audioController.startBluetoothSCO(context);
    }
  }

  private boolean interceptTopPrioritySound(SoundObject voiceMemo) {
    return voiceMemo.soundPriority == SoundPriority.TOP;
  }

  private boolean interceptLowPrioritySound(SoundObject voiceMemo) {
    return voiceMemo.soundPriority == SoundPriority.LOW && isSpeaking;
  }

  private synchronized boolean detectAndRun(String utteranceId, HashMap<String, Runnable> mapRunnable) {
    if (mapRunnable.containsKey(utteranceId)) {
      final Runnable runnable = mapRunnable.get(utteranceId);
      // The runnable is posted to the main looper, so it always runs on the UI thread, whatever
      // thread the engine calls back on.
      new Handler(Looper.getMainLooper()).post(runnable);
      mapRunnable.remove(utteranceId);
      return true;
    }
    return false;
  }

  private synchronized boolean detectAndRemove(String utteranceId, HashMap<String, Runnable> mapRunnable) {
    // A null or empty id, for example before any play, removes nothing.
    if (!TextUtils.isEmpty(utteranceId) && mapRunnable.containsKey(utteranceId)) {
      mapRunnable.remove(utteranceId);
      return true;
    }
    return false;
  }

  private void dispatchError(SoundError soundError) {
    // Listeners are notified on the caller's thread, which for onInit is the engine's callback
    // thread.
    for (SoundFacadeErrorListener soundFacadeErrorListener : soundFacadeErrorListeners) {
      soundFacadeErrorListener.onError(soundError);
    }
  }

  private void shutdown() {
    MLog.i(TAG, "Shutting down textToSpeech");
    if (textToSpeech != null) {
      textToSpeech.shutdown();
    }
  }

  public void setHeadphoneConnected(boolean headphoneConnected) {
    this.headphoneConnected = headphoneConnected;
  }
}
