/*
 * Wraps one Android TextToSpeech engine as a process-wide singleton that speaks navigation
 * messages and keeps the vocal and speaker preferences in shared preferences. createTts builds the
 * engine, resolveInitialisationStatus picks and checks a language and sets enabled, and play
 * speaks only while enabled. When a language lacks data or no engine works, a dialog is shown and
 * this object subscribes to the UI bus for its clicks. That can send the user to install voice
 * data, after which onActivityResult checks again. The phase and safe message flags are raised by
 * callers and cleared on completion or failed playback, so the sound players do not talk over each
 * other.
 */
package com.garvetor.android.navigation.ui.common.sound;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.common.fragment.AlertDialogFragment;
import com.garvetor.android.navigation.ui.common.utils.BluetoothUtils;
import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.garvetor.android.navigation.ui.utils.LocalUtils;
import com.garvetor.android.utils.MLog;

import java.util.HashMap;
import java.util.Locale;

public class TextToSpeechPlayer implements TextToSpeech.OnUtteranceCompletedListener {

    protected LocalUtils distanceSpeedUtils = new LocalUtils();

    /**
     * True only after a language check succeeds; play speaks nothing while it is false.
     */
    private boolean enabled = false;
    /**
     * Raised by ManeuverSoundPlayer before a maneuver announcement and by willPlaySafeMessage;
     * while it is true, PrioritizedInstructionSoundPlayer stays silent.
     */
    private boolean isPlayingPhaseMessage;
    /**
     * While true, ManeuverSoundPlayer announces nothing; only onUtteranceCompleted lowers it.
     */
    private boolean isPlayingSafeMessage;

    private static TextToSpeechPlayer textToSpeechPlayer;
    private TextToSpeech textToSpeech;
    private AudioManager audioManager;

    /**
     * Locale chosen at initialisation, checked again when the voice data installer returns in
     * onActivityResult.
     */
    private Locale usedLocale;
    /**
     * Last locale actually applied to the engine; createTts rebuilds the engine when the device
     * default no longer equals it.
     */
    private Locale previouslyUsedLocale;

    private static final String TTS_PREFERENCES_NAME = "com.garvetor.android.catalogui.util.tts";

    private static final String TTS_ENABLED_KEY = "TTS_ENABLED_KEY";

    /**
     * Preference read by isAudioOnSpeaker, which treats a never-saved value as true.
     */
    private static final String AUDIO_ON_SPEAKER = "AUDIO_ON_SPEAKER";

    private static final String ERROR_TAG = "error_tag";
    private static final String INSTALL_TAG = "install_tag";

    /**
     * Delay handed to the dialog telling the user that no TTS engine is available.
     **/
    private static final long NO_TTS_DIALOG_DELAY = 10000;

    /**
     * Request code that pairs openStore's install activity with the matching branch of
     * onActivityResult.
     */
    static final int INSTALL_LANG_CODE = 2599;

    private TextToSpeechPlayer() {
    }

    public static void setInstance(TextToSpeechPlayer instance) {
        textToSpeechPlayer = instance;
    }

    /**
     * Creates the instance on the first call and returns that same one until shutdown or
     * setInstance replaces it.
     */
    public static TextToSpeechPlayer getInstance() {
        if (textToSpeechPlayer == null) {
            textToSpeechPlayer = new TextToSpeechPlayer();
        }

        return textToSpeechPlayer;
    }

    public void initTTS(Context ctx, TextToSpeech.OnInitListener onInitListener) {
        textToSpeechPlayer.createTts(ctx, onInitListener);
    }

    void createTts(Context context, TextToSpeech.OnInitListener onInitListener) {
        // The engine is rebuilt only when vocal output is on and either no language has been
        // accepted yet or the device locale has changed since; otherwise the existing engine is
        // kept and onInitListener is not called.
        if (isVocalActivated(context) && (!enabled || !Locale.getDefault().equals(previouslyUsedLocale))) {
            // enabled stays false until the new engine's init status is resolved.
            enabled = false;
            if (textToSpeech != null) {
                // The previous engine is shut down before it is replaced, releasing its connection
                // to the speech service.
                textToSpeech.shutdown();
            }
            textToSpeech = new TextToSpeech(context, onInitListener);
            // Completion callbacks drive onUtteranceCompleted, which clears the playing flags.
            textToSpeech.setOnUtteranceCompletedListener(this);
        }
    }

    public boolean isVocalActivated(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                TTS_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // With no saved value, vocal output counts as on.
        return settings.getBoolean(TTS_ENABLED_KEY, true);
    }

    public static void saveAudioOption(Context context, boolean onSpeaker) {
        SharedPreferences settings = context.getSharedPreferences(
                TTS_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putBoolean(AUDIO_ON_SPEAKER, onSpeaker).commit();
    }

    public void resolveInitialisationStatus(FragmentActivity activity, int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The language tried is the one LocalUtils returns for the device default, and the
            // download dialog may be offered.
            usedLocale = distanceSpeedUtils.checkIfLocaleIsSupportedOtherwiseReturnEnglish(Locale.getDefault());
            enabled = checkIfDataLanguageIsAvailable(textToSpeech, usedLocale, true, activity);
        } else {
            // Any status other than success shows the no-engine dialog and turns vocal output off
            // in preferences.
            informUserVocalDesactivated(activity);
        }
    }

    public boolean isPlayingPhaseMessage() {
        return isPlayingPhaseMessage;
    }

    public void setPlayingPhaseMessage(boolean isPlayingPhaseMessage) {
        this.isPlayingPhaseMessage = isPlayingPhaseMessage;
    }

    public boolean isPlayingSafeMessage() {
        return isPlayingSafeMessage;
    }

    public void willPlaySafeMessage() {
        isPlayingSafeMessage = true;
        // The phase flag is raised too, so prioritized instructions also stay silent until the
        // utterance completes.
        isPlayingPhaseMessage = true;
    }

    private void informUserVocalDesactivated(FragmentActivity activity) {
        openNoTtsDialog(activity);
        this.saveVocalActivation(activity.getApplicationContext(), false);
    }

    public boolean checkIfDataLanguageIsAvailable(TextToSpeech textToSpeech, Locale locale, boolean openDownloadDataDialog, FragmentActivity activity) {
        boolean success = false;

        if (textToSpeech != null && locale != null) {
            // Worked case: a locale reported as LANG_NOT_SUPPORTED is retried as English. If
            // English is usable it is applied, the call returns true and English is recorded as
            // previouslyUsedLocale.
            switch (textToSpeech.isLanguageAvailable(locale)) {

                case TextToSpeech.LANG_NOT_SUPPORTED:

                    // The inequality test stops the recursion after one English attempt.
                    if (!locale.equals(Locale.ENGLISH) && checkIfDataLanguageIsAvailable(textToSpeech, Locale.ENGLISH, true, activity)) {
                        success = true;
                    }
                    break;

                case TextToSpeech.LANG_MISSING_DATA:

                    // A first check offers the download dialog. The check after installation
                    // passes false, so missing data then turns vocal output off instead of
                    // reopening the dialog.
                    if (openDownloadDataDialog) {
                        openLanguageDialog(activity, locale.getDisplayLanguage());
                    } else {
                        informUserVocalDesactivated(activity);
                    }
                    break;
                // The remaining results, where isLanguageAvailable reports the language as
                // available at some level, apply it.
                default:

                    success = setTTSLanguage(textToSpeech, locale);
                    if (success) {
                        // Recording the accepted locale lets createTts skip a rebuild while the
                        // device default still matches it.
                        previouslyUsedLocale = locale;
                    }
                    break;
            }
        }

        return success;
    }

    private boolean setTTSLanguage(TextToSpeech textToSpeech, Locale locale) {
        boolean success;
        try {
            // Success here means no exception was thrown; an exception falls back to the engine's
            // default language.
            textToSpeech.setLanguage(locale);
            success = true;
        } catch (Exception e) {
            success = setTTSToDefaultLanguage(textToSpeech);
        }

        return success;
    }

    private boolean setTTSToDefaultLanguage(TextToSpeech textToSpeech) {
        boolean success = false;

        // Any exception while reading or applying the default language leaves success false.
        try {
            Locale defaultLocale = getDefaultTTSLanguage(textToSpeech);
            textToSpeech.setLanguage(defaultLocale);
            success = true;
        } catch (Exception exception) {
        }

        return success;
    }

    private Locale getDefaultTTSLanguage(TextToSpeech textToSpeech) {
        Locale defaultLocale;
        // API 21 and later read the default voice's locale, API 18 to 20 read the engine's default
        // language, and older versions use the device default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            defaultLocale = getDefaultLanguageForAPI21(textToSpeech);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            defaultLocale = getDefaultLanguageForAPI18(textToSpeech);
        } else {
            defaultLocale = Locale.getDefault();
        }
        return defaultLocale;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private Locale getDefaultLanguageForAPI18(TextToSpeech textToSpeech) {
        return textToSpeech.getDefaultLanguage();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Locale getDefaultLanguageForAPI21(TextToSpeech textToSpeech) {
        return textToSpeech.getDefaultVoice().getLocale();
    }

    public void openNoTtsDialog(FragmentActivity activity) {
        Resources res = activity.getResources();
        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(
                ERROR_TAG, res.getString(R.string.tts_no_engine_title),
                res.getString(R.string.tts_no_engine_message), 0,
                NO_TTS_DIALOG_DELAY);

        // Registering on the UI bus lets onEvent receive this dialog's click events; onEvent
        // unregisters again.
        BusUiProvider.getInstance().register(this);
        AlertDialogFragment.openDialog(activity, dialogFragment, ERROR_TAG);
    }

    public void openLanguageDialog(FragmentActivity activity,
                                   String localeLabel) {
        Resources res = activity.getResources();
        AlertDialogFragment dialogFragment = AlertDialogFragment
                .newInstance(
                        INSTALL_TAG,
                        res.getString(R.string.tts_no_language_title),
                        res.getString(R.string.tts_no_language_message,
                                localeLabel), 0, res
                                .getString(android.R.string.ok), res
                                .getString(R.string.tts_later), null);
        BusUiProvider.getInstance().register(this);
        AlertDialogFragment.openDialog(activity, dialogFragment, INSTALL_TAG);
    }

    /**
     * A click on either dialog unregisters this object, but only the positive button of the
     * INSTALL_TAG dialog opens the data installer.
     */
    public void onEvent(AlertDialogFragment.PositiveClickEvent event) {
        if (event.getTag().equals(INSTALL_TAG)) {
            openStore(event.getActivity(), INSTALL_LANG_CODE);
        }
        BusUiProvider.getInstance().unregister(this);
    }

    void openStore(FragmentActivity activity, int code) {
        Intent installIntent = new Intent();
        // ACTION_INSTALL_TTS_DATA asks the platform to install voice data, and the result returns
        // to the activity under the given request code.
        installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        if (activity != null) {
            activity.startActivityForResult(installIntent, code);
        }
    }

    public void onEvent(AlertDialogFragment.NegativeClickEvent event) {
        if (event.getTag().equals(INSTALL_TAG)) {
            // Declining the install turns vocal output off in preferences.
            this.saveVocalActivation(event.getActivity(), false);
        }
        BusUiProvider.getInstance().unregister(this);
    }

    public static void saveVocalActivation(Context context, boolean enable) {
        SharedPreferences settings = context.getSharedPreferences(
                TTS_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putBoolean(TTS_ENABLED_KEY, enable).commit();
    }

    public void onActivityResult(FragmentActivity activity, int requestCode,
                                 int resultCode) {
        switch (requestCode) {
            case INSTALL_LANG_CODE:
                // The engine and usedLocale from the first initialisation are checked again once
                // the installer returns; other request codes are ignored.
                enabled = checkIfDataLanguageIsAvailable(textToSpeech, usedLocale, false, activity);
                break;
        }
    }

    public void playNext(Context ctx, String textToPlay) {
        // QUEUE_ADD appends after whatever is speaking, unlike play, which flushes it.
        play(ctx, textToPlay, TextToSpeech.QUEUE_ADD, null);
    }

    private void play(Context ctx, String textToPlay, int queueMode,
                      HashMap<String, String> params) {
        if (ctx == null) {
            throw new InstantiationError(
                    "Should have a not null context as parameter");
        }
        // Kept in a field so onUtteranceCompleted can abandon the focus requested here.
        this.audioManager = (AudioManager) ctx.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        if (params == null) {
            params = new HashMap<>();
        }
        // A fixed utterance id makes the engine report completion to onUtteranceCompleted.
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "id");

        if (enabled && !TextUtils.isEmpty(textToPlay)) {
            // Transient focus with ducking lets other audio keep playing at a lower volume during
            // the message.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            // Routes the sound to the phone speaker when the stored preference asks for it.
            BluetoothUtils.enablePhoneSpeaker(isAudioOnSpeaker(ctx));
            try {
                textToSpeech.speak(textToPlay, queueMode, params);
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e("TextToSpeech.speak Error", e.getMessage());
                // With no utterance queued, no completion callback would lower the phase flag, so
                // it is lowered here.
                isPlayingPhaseMessage = false;
            }
        } else {
            // When the engine is disabled or the text is empty, nothing is queued, so the phase
            // flag is lowered at once.
            isPlayingPhaseMessage = false;
        }
    }

    public boolean isAudioOnSpeaker(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                TTS_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(AUDIO_ON_SPEAKER, true);
    }

    public void play(Context ctx, String textToPlay) {
        play(ctx, textToPlay, null);
    }

    private void play(Context ctx, String textToPlay,
                      HashMap<String, String> params) {
        // QUEUE_FLUSH drops anything queued or playing, so the newest message is heard at once.
        play(ctx, textToPlay, TextToSpeech.QUEUE_FLUSH, params);
    }

    /**
     * The engine is shut down whenever one exists. Clearing the singleton makes getInstance
     * build a new player.
     */
    public void shutdown() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        enabled = false;
        textToSpeech = null;
        usedLocale = null;
        textToSpeechPlayer = null;
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        // Speaker routing and the audio focus taken in play are released once speech ends.
        BluetoothUtils.enablePhoneSpeaker(false);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }

        isPlayingPhaseMessage = false;
        // Both flags clear when any utterance completes, since every utterance uses the same id.
        isPlayingSafeMessage = false;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
