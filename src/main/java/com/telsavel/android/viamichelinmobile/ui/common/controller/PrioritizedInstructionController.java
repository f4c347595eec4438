/*
 * Builds the alert view model for each navigation snapshot. The filter picks one prioritized
 * information, and the controller shows it only if the business rules accept it, its traffic event
 * is available and the snapshot is running. State is kept across calls: the last instruction, a
 * reused view model and a list of instructions whose sound has already played. So calls must come
 * in snapshot order. An instruction that is the same object as the previous one, or similar to it,
 * keeps updating the existing model. A new one gets a fresh model and plays its sound once.
 */
package com.telsavel.android.viamichelinmobile.ui.common.controller;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.android.navigation.core.service.snapshot.SnapshotState;
import com.garvetor.android.soundsystem.SoundFacade;
import com.garvetor.android.utils.MLog;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.guidance.Controller;
import com.telsavel.android.viamichelinmobile.guidance.controller.PrioritizedBusiness;
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNGKt;
import com.telsavel.android.viamichelinmobile.ui.common.PrioritizedInformationFilter;
import com.telsavel.android.viamichelinmobile.ui.common.business.PrioritizedInstructionViewModelProgressUpdater;
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.LifeCycle;
import com.telsavel.android.viamichelinmobile.ui.common.sound.PrioritizedInstructionSoundPlayer;
import com.telsavel.android.viamichelinmobile.ui.common.viewmodel.PrioritizedInstructionViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Prioritized instruction controller.
 *
 */
public class PrioritizedInstructionController<S extends Snapshot> extends LifeCycle<Fragment> implements Controller<PrioritizedInstructionViewModel, S> {
    /**
     * Logger tag.
     */
    private static final String TAG = PrioritizedInstructionController.class.getName();
    /**
     * Reused across snapshots so the updater edits it in place, and replaced only when the
     * instruction changes.
     */
    protected PrioritizedInstructionViewModel viewModel = new PrioritizedInstructionViewModel();
    protected PrioritizedInstructionViewModelProgressUpdater progressUpdater = new PrioritizedInstructionViewModelProgressUpdater();
    /**
     * Written at the end of each getViewModel call that has an activity, even when nothing is
     * shown.
     */
    private PrioritizedInformation previousInstruction;
    /**
     * Checked with contains, so an instruction equal to one already played stays silent until a
     * snapshot with no informations clears the list.
     */
    private ArrayList<PrioritizedInformation> alreadyPlayedSoundPrioritizedInstructions = new ArrayList<>();
    private PrioritizedBusiness prioritizedBusiness = new PrioritizedBusiness();
    private PrioritizedInformationFilter prioritizedInformationFilter;
    /**
     * Held weakly so this controller does not keep the activity alive, and the public constructor
     * leaves it pointing at null.
     */
    private final WeakReference<FragmentActivity> weakActivity;

    /**
     * Default constructor.
     *
     * @param activity hosting this view
     */
    PrioritizedInstructionController(WeakReference<FragmentActivity> activity, PrioritizedInformationFilter prioritizedInformationFilter) {
        this.weakActivity = activity;
        this.prioritizedInformationFilter = prioritizedInformationFilter;
    }

    PrioritizedInstructionController(FragmentActivity activity) {
        this(new WeakReference<FragmentActivity>(activity), new PrioritizedInformationFilter());
    }

    public PrioritizedInstructionController() {
        this(null);
    }


    /**
     * Gets the activity.
     *
     * @return the activity
     */
    @Override
    public FragmentActivity getActivity() {
        // Prefers the activity known through the fragment life cycle, and falls back to the weak
        // reference.
        if (super.getActivity() != null)
            return super.getActivity();
        return weakActivity.get();
    }

    @Override
    public PrioritizedInstructionViewModel getViewModel(S snapshot) {
        // Without an activity it returns a blank model and leaves previousInstruction and the
        // sound list untouched.
        if (getActivity() == null) {
            MLog.e(TAG, "activity is null");
            return new PrioritizedInstructionViewModel();
        }
        FragmentActivity activity = getActivity();
        Context context = activity.getApplicationContext();
        PrioritizedInstructionViewModel viewModel = new PrioritizedInstructionViewModel();
        List<PrioritizedInformation> prioritizedInformations = snapshot.getPrioritizedInformations();
        // Clearing here lets an instruction play its sound again if it comes back after a gap with
        // no informations.
        if (prioritizedInformations == null || prioritizedInformations.isEmpty()) {
            clearAlreadyPlayedPrioritizedInstruction();
        }
        PrioritizedInformation prioritizedInformation = prioritizedInformationFilter.filterWithDesiredInformation(context, prioritizedInformations);
        // All three conditions must hold; otherwise the fresh local model is returned hidden.
        if (prioritizedBusiness.shouldShowInformation(prioritizedInformation, snapshot.getDistanceTraveled()) && prioritizedBusiness.isTrafficEventAvailable(context, prioritizedInformation) && (snapshot.getState() == SnapshotState.RUNNING)) {
            PrioritizedInstructionViewModel viewModelFromProgressUpdater = createANewModelIfInstructionIsNotSimilar(prioritizedInformation);
            viewModel = progressUpdater.update(viewModelFromProgressUpdater, prioritizedInformation, snapshot.getDistanceTraveled(), context, DistanceUnitNGKt.toNG(snapshot.getDistanceUnit()));
            viewModel.isVisible = true;
            // Sound plays only when the instruction is not the previous object, not similar to it,
            // and not already played.
            if (snapshot.getState() == SnapshotState.RUNNING && isNewIncomingInstruction(prioritizedInformation)) {
                playInstructionSound(snapshot, prioritizedInformation, activity);
                // Recorded after playing, so the same instruction stays silent even if another one
                // shows between two of its appearances.
                alreadyPlayedSoundPrioritizedInstructions.add(prioritizedInformation);
            }
        } else {
            viewModel.isVisible = false;
        }
        // Stored even when hidden or null, so the next call compares against whatever this call
        // picked.
        previousInstruction = prioritizedInformation;
        return viewModel;
    }

    private void clearAlreadyPlayedPrioritizedInstruction() {
        alreadyPlayedSoundPrioritizedInstructions.clear();
    }

    /**
     * Builds alert view model. If the prioritizedInformation is not the same instance as previous or similar to prioritizedInformation, send a new viewModel to the displayers.
     *
     * @param prioritizedInformation
     * @return
     */
    private PrioritizedInstructionViewModel createANewModelIfInstructionIsNotSimilar(PrioritizedInformation prioritizedInformation) {
        // Both identity and similarity must fail before the model is replaced; a new object
        // similar to the previous one keeps the current model and its field values.
        if (prioritizedInformation != previousInstruction && !prioritizedInformation.isSimilar(previousInstruction)) {
            viewModel = new PrioritizedInstructionViewModel();
        }
        return viewModel;
    }

    //Sound
    private boolean isNewIncomingInstruction(PrioritizedInformation twitterBlueInformation) {
        return (previousInstruction != twitterBlueInformation && !twitterBlueInformation.isSimilar(previousInstruction) && !alreadyPlayedSoundPrioritizedInstructions.contains(twitterBlueInformation));
    }

    private void playInstructionSound(Snapshot snapshot, PrioritizedInformation twitterBlueInformation, FragmentActivity activity) {
        // The cast needs the hosting activity to be a MapActivity, or it throws
        // ClassCastException.
        SoundFacade soundFacade = ((MapActivity) activity).getSoundFacade();
        PrioritizedInstructionSoundPlayer prioritizedInstructionSoundPlayer = new PrioritizedInstructionSoundPlayer();
        // A new player is built for each sound, with the same distance and unit values the display
        // uses.
        prioritizedInstructionSoundPlayer.playInstruction(soundFacade, twitterBlueInformation, snapshot.getDistanceTraveled(), activity.getApplicationContext(), DistanceUnitNGKt.toNG(snapshot.getDistanceUnit()));
    }

}
