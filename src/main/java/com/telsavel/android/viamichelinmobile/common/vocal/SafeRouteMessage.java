/*
 * Speaks the safe-route string through the shared text-to-speech player once it is initialised,
 * and only when voice output is enabled and the device language is French.
 */
package com.telsavel.android.viamichelinmobile.common.vocal;

import androidx.fragment.app.FragmentActivity;

import com.garvetor.android.navigation.ui.common.sound.TTSFragment;
import com.garvetor.android.navigation.ui.common.sound.TextToSpeechPlayer;
import com.telsavel.android.viamichelinmobile.R;

import java.util.Locale;

public class SafeRouteMessage {

    public void play(final FragmentActivity activity) {
        TTSFragment.getTTS(activity, new TTSFragment.TTSInitListener() {

                @Override
                public void onTtsInitialized(TextToSpeechPlayer speechPlayer) {
                    // A null player skips playback, and the locale is read when the callback runs,
                    // not when play is called.
                    if (speechPlayer != null && speechPlayer.isVocalActivated(activity.getApplicationContext()) && isFrenchLocale()) {
                        speechPlayer.willPlaySafeMessage();
                        speechPlayer.playNext(activity.getApplicationContext(),activity.getString(R.string.safe_route_message));
                    }
                }
        });
    }

    /**
     * @return locale is French
     */
    private boolean isFrenchLocale() {
        return (Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage()));
    }
}
