/*
 * Plays guidance sounds for each new guidance snapshot received from the guidance bus. The
 * fragment is retained across configuration changes and keeps the last snapshot it handled. Each
 * new snapshot is passed to the sound player together with that previous one, so the player can
 * compare the two. Playback waits for a text-to-speech player that is obtained asynchronously.
 */
package com.garvetor.android.navigation.ui.common.fragment;

import android.os.Bundle;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.GuidanceBus;
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.ui.common.lifecycle.BusLifeCycle;
import com.garvetor.android.navigation.ui.common.sound.ManeuverSoundPlayer;
import com.garvetor.android.navigation.ui.common.sound.TTSFragment;
import com.garvetor.android.navigation.ui.common.sound.TextToSpeechPlayer;

public class GuidanceSoundFragment extends LifeCycleFragment {

    public static final String TAG = "SOUND_TAG";

    /**
     * Null until the first snapshot has been handled, and replaced only inside the text-to-speech
     * callback.
     */
    private GuidanceSnapshot previousSnapshot;

    public static GuidanceSoundFragment newInstance() {
        GuidanceSoundFragment fragment = new GuidanceSoundFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onSetupLifeCycles() {
        super.onSetupLifeCycles();
        // Ties the fragment's lifecycle to the guidance bus instance that delivers the snapshot
        // events below.
        addLifeCycle(new BusLifeCycle<>(GuidanceBus.getInstance()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps previousSnapshot across activity recreation, so comparisons
        // continue against the last handled snapshot after a rotation.
        setRetainInstance(true);
    }

    /**
     * A bus event listener method that receives and handles the event.
     *
     * @param newSnapshotEvent the event received from bus
     */
    public void onEventMainThread(BusEvent.NewSnapshot<GuidanceSnapshot> newSnapshotEvent) {
        // Events without a snapshot are dropped and leave previousSnapshot unchanged.
        if (newSnapshotEvent.getShipment() != null) {
            final GuidanceSnapshot currentSnapshot = newSnapshotEvent.getShipment();
            TTSFragment.getTTS(getActivity(), new TTSFragment.TTSInitListener() {
                @Override
                public void onTtsInitialized(TextToSpeechPlayer speechPlayer) {
                    final ManeuverSoundPlayer soundPlayer = new ManeuverSoundPlayer(speechPlayer);
                    soundPlayer.playSnapshotSoundIfDifferent(getActivity(), currentSnapshot, previousSnapshot);
                    // Stored after playing, so the next snapshot is compared with this one.
                    previousSnapshot = currentSnapshot;
                }
            });
        }
    }
}
