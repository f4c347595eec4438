/*
 * Hands out the shared TextToSpeechPlayer to callers, first initializing its engine when the
 * player is not yet enabled. Callers go through the static getTTS, which finds the fragment by TAG
 * in the activity's support fragment manager. The listener is then called either at once or from
 * the engine's init callback.
 */
package com.garvetor.android.navigation.ui.common.sound;

import android.speech.tts.TextToSpeech;
import androidx.fragment.app.FragmentActivity;

import com.garvetor.android.navigation.ui.common.fragment.LifeCycleFragment;

public class TTSFragment extends LifeCycleFragment {

    public static final String TAG = "TTSFragment";

    private void getTTS(final TTSInitListener ttsInitListener) {

        final TextToSpeechPlayer speechPlayer = TextToSpeechPlayer.getInstance();
        if (!speechPlayer.isEnabled()) {
            speechPlayer.initTTS(getActivity(), new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            // An init callback that arrives after the fragment has left the
                            // resumed state is dropped, so neither the status nor the listener is
                            // handled.
                            if (isResumed()) {
                                speechPlayer.resolveInitialisationStatus(getActivity(), status);
                                ttsInitListener.onTtsInitialized(speechPlayer);
                            }
                        }
                    }
            );
        } else {
            ttsInitListener.onTtsInitialized(speechPlayer);
        }
    }

    public static void getTTS(FragmentActivity activity, TTSInitListener ttsListener) {
        TTSFragment ttsFragment = (TTSFragment) activity.getSupportFragmentManager().findFragmentByTag(TTSFragment.TAG);
        // When no fragment is added under TAG, the listener is never called.
        if (ttsFragment != null) {
            ttsFragment.getTTS(ttsListener);
        }
    }

    public interface TTSInitListener {
        void onTtsInitialized(TextToSpeechPlayer speechPlayer);
    }
}
