/*
 * Speaks a prioritized instruction, such as a radar, through the shared TextToSpeechPlayer when
 * vocal output is on. Speech is skipped while a maneuver phase message is playing, so maneuver
 * announcements take precedence. The text comes from SpeechStrategyFactory. Only an instruction in
 * its vigilance phase at the given distance, or any Radar or CommunityRadar, gets text at all.
 */
package com.garvetor.android.navigation.ui.common.sound;

import android.content.Context;

import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.android.navigation.core.domain.instruction.Radar;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityRadar;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.ui.vocable.SpeechStrategyFactory;

public class PrioritizedInstructionSoundPlayer {

    private TextToSpeechPlayer speechPlayer;

    SpeechStrategyFactory speechStrategyFactory = new SpeechStrategyFactory();

    public PrioritizedInstructionSoundPlayer(TextToSpeechPlayer speechPlayer) {
        this.speechPlayer = speechPlayer;
    }

    public void playInstruction(PrioritizedInformation instruction, double distanceTravelled, Context context, DistanceUnit distanceUnit) {
        if (speechPlayer.isVocalActivated(context) && !speechPlayer.isPlayingPhaseMessage()) {
            speechMessage(context, instruction, distanceTravelled, distanceUnit);
        }
    }

    private void speechMessage(Context context, PrioritizedInformation instruction, double distanceTravelled, DistanceUnit distanceUnit) {
        String vocable = getPrioritizedVocableAtDistance(instruction, distanceTravelled, context, distanceUnit);

        // A null vocable means the instruction has nothing to say at this distance, and nothing is
        // played.
        if (vocable != null)
            speechPlayer.play(context, vocable);
    }

    private String getPrioritizedVocableAtDistance(PrioritizedInformation instruction, double distanceTravelled, Context context, DistanceUnit distanceUnit) {
        String vocable = null;

        // Radars skip the vigilance-phase test and are spoken at any distance.
        if (instruction.isVigilancePhase(distanceTravelled) || instruction instanceof Radar || instruction instanceof CommunityRadar) {
            vocable = speechStrategyFactory.getSpeechMessageForBaseInstruction(context, instruction, distanceTravelled, distanceUnit);

        }

        return vocable;
    }
}
