/*
 * Decides whether a guidance snapshot should trigger a spoken maneuver instruction and, if so,
 * queues it. play computes the maneuver state for the current snapshot and for the previous one.
 * It speaks only when the current snapshot is RUNNING and either the state changed or the state
 * stayed ACTION for a different maneuver. playSound then checks the vocal preference, builds the
 * text with the speech strategy and hands it to the sound facade at LOW priority.
 */
package com.telsavel.android.viamichelinmobile.ui.common.sound;

import android.content.Context;

import com.garvetor.android.navigation.core.business.ManeuverBusiness;
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.core.domain.instruction.ManeuverState;
import com.garvetor.android.navigation.core.service.snapshot.SnapshotState;
import com.garvetor.android.soundsystem.SoundFacade;
import com.garvetor.android.soundsystem.business.SoundObject;
import com.garvetor.android.soundsystem.business.SoundPriority;
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNGKt;
import com.telsavel.android.viamichelinmobile.ui.vocable.ManeuverSpeechStrategy;

public class ManeuverSoundPlayer {

	ManeuverBusiness maneuverBusiness;
	private ManeuverSpeechStrategy speechStrategy;

	public ManeuverSoundPlayer() {
		maneuverBusiness = new ManeuverBusiness();
		speechStrategy = new ManeuverSpeechStrategy();
	}

	public void play(SoundFacade soundFacade, Context context, GuidanceSnapshot snapshot, GuidanceSnapshot previousSnapshot) {
		if (snapshot.getState() == SnapshotState.RUNNING && canPlayManeuverInstruction(snapshot, previousSnapshot, getLatestManeuverState(snapshot), getPreviousManeuverState(previousSnapshot))) {
			playSound(soundFacade, context, snapshot);
		}
	}

	public ManeuverState getLatestManeuverState(GuidanceSnapshot guidanceSnapshot) {
		return maneuverBusiness.getManoeuvreState(guidanceSnapshot.getManeuver(), guidanceSnapshot.getDistanceTraveled());
	}

	/**
	 * Returns NONE when there is no previous snapshot or it is not running, so the first running
	 * snapshot whose state is anything other than NONE counts as a change.
	 */
	public ManeuverState getPreviousManeuverState(GuidanceSnapshot guidanceSnapshot) {
		ManeuverState previousState = ManeuverState.NONE;
		if (guidanceSnapshot != null && guidanceSnapshot.getState() == SnapshotState.RUNNING) {
			previousState = maneuverBusiness.getManoeuvreState(guidanceSnapshot.getManeuver(), guidanceSnapshot.getDistanceTraveled());
		}
		return previousState;
	}

	/**
	 * Because && binds tighter than ||, this reads "state changed, or (state is ACTION and the
	 * maneuver differs)". The maneuver comparison is only reached when both states are ACTION,
	 * which implies previousSnapshot was non-null and running.
	 */
	public boolean canPlayManeuverInstruction(GuidanceSnapshot snapshot, GuidanceSnapshot previousSnapshot, ManeuverState maneuverState, ManeuverState previousManeuverState) {
		return (maneuverState != previousManeuverState || maneuverState == ManeuverState.ACTION && haveDifferentManoeuvres(snapshot, previousSnapshot));
	}

	private boolean haveDifferentManoeuvres(GuidanceSnapshot snapshot, GuidanceSnapshot previousSnapshot) {
		return !snapshot.getManeuver().equals(previousSnapshot.getManeuver());
	}

	/**
	 * Skips the state-change test done in play; only the vocal preference gates the message here.
	 */
	public void playSound(SoundFacade soundFacade, Context context, GuidanceSnapshot snapshot) {
		if (isVocalActivated(context)) {
			String message = speechStrategy.getMessage(context, snapshot.getManeuver(), snapshot.getDistanceTraveled(), DistanceUnitNGKt.toNG(snapshot.getDistanceUnit()));
			soundFacade.play(new SoundObject(message, SoundPriority.LOW));
		}
	}

	public boolean isVocalActivated(Context context) {
		return PreferencesManager.isVocalActivated(context);
	}
}
