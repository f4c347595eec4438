/*
 * Speaks a maneuver announcement when a running guidance snapshot enters a different maneuver
 * state from the previous snapshot. ManeuverBusiness maps a maneuver and the distance travelled to
 * a ManeuverState, ManeuverSpeechStrategy builds the sentence, and the shared TextToSpeechPlayer
 * speaks it. The player's phase-message flag is raised before speaking. That holds off prioritized
 * instruction speech until the utterance ends or playback is skipped.
 */
package com.garvetor.android.navigation.ui.common.sound;

import android.content.Context;

import com.garvetor.android.navigation.core.business.ManeuverBusiness;
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.core.domain.instruction.ManeuverState;
import com.garvetor.android.navigation.core.service.snapshot.SnapshotState;
import com.garvetor.android.navigation.ui.vocable.ManeuverSpeechStrategy;

public class ManeuverSoundPlayer {

    private TextToSpeechPlayer speechPlayer;

    ManeuverBusiness maneuverBusiness = new ManeuverBusiness();
    private ManeuverSpeechStrategy speechStrategy = new ManeuverSpeechStrategy();

    public ManeuverSoundPlayer(TextToSpeechPlayer speechPlayer) {
        this.speechPlayer = speechPlayer;
    }

    public void playSnapshotSoundIfDifferent(Context context, GuidanceSnapshot currentSnapshot, GuidanceSnapshot previousSnapshot) {

        if (currentSnapshot.getState() == SnapshotState.RUNNING) {

            ManeuverState latestState = maneuverBusiness.getManoeuvreState(currentSnapshot.getManeuver(), currentSnapshot.getDistanceTraveled());
            // A missing or non-running previous snapshot counts as NONE, so the first running
            // snapshot in any other state is announced.
            ManeuverState previousState = ManeuverState.NONE;
            if (previousSnapshot != null && previousSnapshot.getState() == SnapshotState.RUNNING) {
                previousState = maneuverBusiness.getManoeuvreState(previousSnapshot.getManeuver(), previousSnapshot.getDistanceTraveled());
            }

            // A repeated ACTION state is announced again only when the maneuver itself changed.
            // previousSnapshot is non-null there, because previousState can equal ACTION only when
            // it was computed from that snapshot.
            if (!speechPlayer.isPlayingSafeMessage() && (latestState != previousState ||
                    (latestState == ManeuverState.ACTION && haveDifferentManoeuvres(currentSnapshot, previousSnapshot)))) {
                speechPlayer.setPlayingPhaseMessage(true);
                playSound(context, currentSnapshot);
            }
        }
    }

    private boolean haveDifferentManoeuvres(GuidanceSnapshot latest, GuidanceSnapshot previous) {
        return !latest.getManeuver().equals(previous.getManeuver());
    }

    private void playSound(Context context, GuidanceSnapshot itiGuidanceSnapshot) {
        if (speechPlayer.isVocalActivated(context)) {
            speechMessage(context, itiGuidanceSnapshot);
        } else {
            // Vocal output is off, so the flag raised by the caller is lowered at once.
            speechPlayer.setPlayingPhaseMessage(false);
        }
    }

    void speechMessage(Context context, GuidanceSnapshot guidanceSnapshot) {
        String message = speechStrategy.getMessage(context, guidanceSnapshot.getManeuver(),
                guidanceSnapshot.getDistanceTraveled(), guidanceSnapshot.getDistanceUnit());

        speechPlayer.play(context, message);
    }
}
