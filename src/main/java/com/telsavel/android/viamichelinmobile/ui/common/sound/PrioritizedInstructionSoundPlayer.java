/*
 * Speaks a prioritized alert when voice output is enabled. playInstruction checks the vocal
 * preference, and speechMessage then asks for the text. Text is produced only while the
 * information is in its vigilance phase at the given distance, or always for a Radar. A null
 * message means nothing is played.
 */
package com.telsavel.android.viamichelinmobile.ui.common.sound;

import android.content.Context;

import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.android.navigation.core.domain.instruction.Radar;
import com.garvetor.android.soundsystem.SoundFacade;
import com.garvetor.android.soundsystem.business.SoundObject;
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNG;
import com.telsavel.android.viamichelinmobile.ui.vocable.SpeechStrategyFactory;

public class PrioritizedInstructionSoundPlayer  {

    SpeechStrategyFactory speechStrategyFactory;
    public PrioritizedInstructionSoundPlayer() {
        speechStrategyFactory = new SpeechStrategyFactory();
    }

    public void playInstruction(SoundFacade soundFacade, PrioritizedInformation prioritizedInformation, double distanceTraveled, Context context, DistanceUnitNG distanceUnit) {
        if (PreferencesManager.isVocalActivated(context)) {
            speechMessage(soundFacade, context, prioritizedInformation, distanceTraveled, distanceUnit);
        }
    }

    public boolean isVocalActivated(Context context) {
        return PreferencesManager.isVocalActivated(context);
    }

	private void speechMessage(SoundFacade soundFacade, Context context, PrioritizedInformation prioritizedInformation, double distanceTraveled, DistanceUnitNG distanceUnit) {
		String speechMessage = getPrioritizedVocableAtDistance(prioritizedInformation, distanceTraveled, context, distanceUnit);
        if (speechMessage != null) {
            // Uses the single-argument SoundObject, so that constructor's default priority applies
            // rather than the explicit LOW used for maneuver messages.
            soundFacade.play(new SoundObject(speechMessage));
        }
	}

    private String getPrioritizedVocableAtDistance(PrioritizedInformation prioritizedInformation, double distanceTraveled, Context context, DistanceUnitNG distanceUnit) {
        // Radar instances bypass the vigilance-phase test, so a radar is spoken on every call
        // while vocal output is enabled.
        if (prioritizedInformation.isVigilancePhase(distanceTraveled) || prioritizedInformation instanceof Radar) {
            return speechStrategyFactory.getSpeechMessageForBaseInstruction(context, prioritizedInformation, distanceTraveled, distanceUnit);
        } else {
            // Returning null is the signal to speechMessage that there is nothing to say at this
            // distance.
            return null;
        }
    }
}
