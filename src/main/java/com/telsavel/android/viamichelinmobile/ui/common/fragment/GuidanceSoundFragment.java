/*
 * Listens on the guidance bus while the fragment exists. For each new non-null guidance snapshot,
 * it asks a maneuver sound player to play sounds through the host activity's sound facade. The
 * last snapshot is kept between events and passed along with the new one, so the player sees both
 * the current and the previous state.
 */
package com.telsavel.android.viamichelinmobile.ui.common.fragment;

import android.os.Bundle;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.GuidanceBus;
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.soundsystem.SoundFacade;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.BusLifeCycle;
import com.telsavel.android.viamichelinmobile.ui.common.sound.ManeuverSoundPlayer;

/**
 * Plays maneuver sounds for guidance snapshots received on the guidance bus.
 */
public class GuidanceSoundFragment extends LifeCycleFragment {
    public static final String TAG = "SOUND_TAG";

    /**
     * Null until the first non-null snapshot arrives, so the first call to play gets null as the
     * previous snapshot.
     */
    private GuidanceSnapshot previousSnapshot;

    public static GuidanceSoundFragment newInstance() {
        GuidanceSoundFragment soundFragment = new GuidanceSoundFragment();

        Bundle args = new Bundle();
        soundFragment.setArguments(args);

        return soundFragment;
    }

    @Override
    protected void onSetupLifeCycles() {
        super.onSetupLifeCycles();
        // Registers this fragment on the guidance bus from onCreate to onDestroy, which is what
        // delivers the onEventMainThread calls.
        addLifeCycle(new BusLifeCycle<>(GuidanceBus.getInstance()));
    }

    /**
     * Subscription to receive {@link com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot} updates
     *
     * @param newSnapshotEvent event emitted when a new GuidanceSnapshot is available
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(final BusEvent.NewSnapshot<GuidanceSnapshot> newSnapshotEvent) {
        if (newSnapshotEvent.getShipment() != null) {
            GuidanceSnapshot guidanceSnapshot = newSnapshotEvent.getShipment();

            // The host activity must be a MapActivity, since the sound facade is taken from it.
            SoundFacade soundFacade = ((MapActivity) getActivity()).getSoundFacade();
            ManeuverSoundPlayer maneuverSoundPlayer = new ManeuverSoundPlayer();
            maneuverSoundPlayer.play(soundFacade, getActivity(), guidanceSnapshot, previousSnapshot);

            // Null shipments skip this step, so they leave the previous snapshot unchanged.
            previousSnapshot = guidanceSnapshot;
        }
    }

}
