/*
 * Chooses at most one prioritized information per snapshot and shows it in a
 * PrioritizedInstructionView. The snapshot's list is filtered by disabled categories, sorted, and
 * its first entry is kept. That entry is shown only when it is a radar or in the vigilance state,
 * and when a picture can be found for it. A shown entry reuses or replaces the view model, is run
 * through the progress updater, and on a new arrival in a RUNNING snapshot triggers text-to-speech
 * and a community statistic. When nothing is shown, the view is hidden and the previously shown
 * community item may be offered for confirmation on the bus. State carried between calls is the
 * previous instruction, the instructions already voiced and the community ids already confirmed.
 */
package com.garvetor.android.navigation.ui.common.controller;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation.InformationState;
import com.garvetor.android.navigation.core.domain.instruction.Radar;
import com.garvetor.android.navigation.core.domain.instruction.Slope;
import com.garvetor.android.navigation.core.domain.instruction.TrafficEvent;
import com.garvetor.android.navigation.core.domain.instruction.Turn;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformation;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityRadar;
import com.garvetor.android.navigation.core.service.snapshot.SnapshotState;
import com.garvetor.android.navigation.ui.common.alert.business.BasedPriorityTrafficEventFilter;
import com.garvetor.android.navigation.ui.common.alert.business.TrafficEventFilter;
import com.garvetor.android.navigation.ui.common.alert.domain.AlertTrafficEvent;
import com.garvetor.android.navigation.ui.common.alert.facade.AlertCategoryFacade;
import com.garvetor.android.navigation.ui.common.alert.facade.TrafficOrmFacade;
import com.garvetor.android.navigation.ui.common.business.PrioritizedInstructionViewModelProgressUpdater;
import com.garvetor.android.navigation.ui.common.sound.PrioritizedInstructionSoundPlayer;
import com.garvetor.android.navigation.ui.common.sound.TTSFragment;
import com.garvetor.android.navigation.ui.common.sound.TextToSpeechPlayer;
import com.garvetor.android.navigation.ui.common.utils.TurnInstructionUtils;
import com.garvetor.android.navigation.ui.common.view.PrioritizedInstructionView;
import com.garvetor.android.navigation.ui.common.viewmodel.PrioritizedInstructionViewModel;
import com.garvetor.android.navigation.ui.community.event.ConfirmationFragmentEvent;
import com.garvetor.android.navigation.ui.stat.CommunityStatHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrioritizedInstructionController {

    /**
     * View part of this controller.
     */
    protected PrioritizedInstructionView prioritizedInstructionView;
    /**
     * Model displayed by the view.
     */
    protected PrioritizedInstructionViewModel viewModel = new PrioritizedInstructionViewModel();
    /**
     * Update view for instruction progression.
     */
    protected PrioritizedInstructionViewModelProgressUpdater progressUpdater = new PrioritizedInstructionViewModelProgressUpdater();
    /**
     * TrafficEvent filter by priority.
     */
    protected TrafficEventFilter trafficEventFilter = new BasedPriorityTrafficEventFilter();

    protected AlertCategoryFacade alertCategoryFacade = new AlertCategoryFacade();

    private final BusProvider busProvider;

    /**
     * Built without a pseudo; updateWithInformation sets the pseudo from each snapshot before
     * anything can be sent.
     */
    CommunityStatHelper communityStatHelper;

    /**
     * Instruction shown by the last updateWithInformation, or null if the view was hidden then. It
     * is read for the similarity checks and the confirmation decision.
     */
    private PrioritizedInformation previousInstruction;
    /**
     * Instructions already voiced, checked with contains (equals). It is cleared only when a
     * snapshot carries no instructions or by an explicit clear.
     */
    private ArrayList<PrioritizedInformation> alreadyPlayedSoundPrioritizedInstructions = new ArrayList<>();

    /**
     * Poi ids already sent for confirmation. Nothing here clears this list, so each id triggers at
     * most one confirmation per controller.
     */
    private ArrayList<Long> alreadyConfirmedCommunityInstructions = new ArrayList<>();

    public PrioritizedInstructionController(BusProvider busProvider) {
        this.busProvider = busProvider;
        communityStatHelper = new CommunityStatHelper(null);
    }

    /**
     * Reports GONE while no view is attached.
     */
    public int getVisibility() {
        return prioritizedInstructionView == null ?
                View.GONE :
                prioritizedInstructionView.getVisibility();
    }

    public void setVisibility(int vibility) {
        if (prioritizedInstructionView != null) {
            prioritizedInstructionView.setVisibility(vibility);
        }
    }

    /**
     * Returns the displayed instruction, or null when nothing is shown or no view is set.
     * previousInstruction is read by several helpers during the call and written only at its end,
     * so that assignment must stay last.
     */
    public PrioritizedInformation updateWithInformation(Snapshot snapshot) {
        PrioritizedInformation prioritizedInformationSelected = null;
        if (prioritizedInstructionView != null) {
            communityStatHelper.setUserPseudo(snapshot.getCommunityUserPseudo());
            Context context = prioritizedInstructionView.getContext();
            List<PrioritizedInformation> prioritizedInstructions = snapshot.getPrioritizedInformations();

            // Forgetting voiced instructions whenever the list is empty lets an instruction that
            // reappears later be voiced again.
            if (prioritizedInstructions == null || prioritizedInstructions.isEmpty()) {
                clearAlreadyPlayedPrioritizedInstruction();
            }

            prioritizedInformationSelected = filterWithDesiredInformation(context, prioritizedInstructions);

            if (shouldShowInformation(prioritizedInformationSelected, snapshot.getDistanceTraveled()) &&
                    isTrafficEventAvailable(prioritizedInformationSelected)) {

                // An identical or similar instruction keeps the current model; any other
                // instruction starts from a fresh one.
                viewModel = createANewModelIfInstructionIsNotSimilar(prioritizedInformationSelected);

                viewModel = progressUpdater.update(viewModel, prioritizedInformationSelected, snapshot.getDistanceTraveled(),
                        context, snapshot.getDistanceUnit());
                prioritizedInstructionView.updateView(viewModel);

                // Sound plays only in RUNNING snapshots. The instruction is recorded as voiced
                // right away, although the speech itself starts later in the TTS callback.
                if (snapshot.getState() == SnapshotState.RUNNING && isNewIncomingInstruction(prioritizedInformationSelected)) {
                    playInstructionSound(snapshot, prioritizedInformationSelected, context);
                    alreadyPlayedSoundPrioritizedInstructions.add(prioritizedInformationSelected);
                    logCommunityInstructionDisplayed(prioritizedInformationSelected);
                }
            } else {
                // This runs before previousInstruction is overwritten, so the check applies to the
                // instruction shown last time. An instruction that was selected but rejected is
                // reported as null, which makes previousInstruction null as well.
                confirmCommunityInstructionsIfNeed();
                prioritizedInformationSelected = null;
                prioritizedInstructionView.hide();
            }
            previousInstruction = prioritizedInformationSelected;
        }
        return prioritizedInformationSelected;
    }

    public void clearAlreadyPlayedPrioritizedInstruction() {
        alreadyPlayedSoundPrioritizedInstructions.clear();
    }

    /**
     * Collections.sort uses the natural ordering of PrioritizedInformation and reorders the list
     * the filter returned; the first element is then taken. The result is null when the filter
     * leaves nothing.
     */
    private PrioritizedInformation filterWithDesiredInformation(Context context, List<PrioritizedInformation> prioritizedInstructions) {
        PrioritizedInformation prioritizedInformation = null;
        List<String> disabledCategories = alertCategoryFacade.getDisabledCategories(context);
        List<PrioritizedInformation> filterTrafficEvent = trafficEventFilter.filterTrafficEvent(prioritizedInstructions, disabledCategories);
        if (!filterTrafficEvent.isEmpty()) {// sort by priority
            Collections.sort(filterTrafficEvent);
            prioritizedInformation = filterTrafficEvent.get(0);
        }
        return prioritizedInformation;
    }

    /**
     * Fixed and community radars show in any state; every other type shows only in VIGILANCE. For
     * example, a turn in any other state is hidden.
     */
    private boolean shouldShowInformation(PrioritizedInformation prioritizedInformation, double distanceTravelled) {
        boolean shouldShow = false;
        if (prioritizedInformation != null) {
            boolean isZVA = prioritizedInformation instanceof Radar || prioritizedInformation instanceof CommunityRadar;
            boolean isVigilance = prioritizedInformation.getTrafficState(distanceTravelled) == InformationState.VIGILANCE;
            shouldShow = isZVA || isVigilance;
        }
        return shouldShow;
    }

    /**
     * Only listed types can pass. Radars and slopes always pass. A turn passes only if its picture
     * id is not -1. A traffic event or any non-radar community item needs a database record for
     * its code. The CommunityRadar test comes before the CommunityInformation test, so community
     * radars skip that lookup, matching the progress updater.
     */
    private boolean isTrafficEventAvailable(PrioritizedInformation instruction) {
        boolean available = true;
        if (instruction == null) {
            available = false;
        } else if (instruction instanceof Radar || instruction instanceof CommunityRadar || instruction instanceof Slope) {
            available = true;
        } else if (instruction instanceof Turn) {
            Turn turnInstruction = (Turn) instruction;
            if (new TurnInstructionUtils(turnInstruction).getTurnPicto() == -1) {
                available = false;
            }
        } else if (instruction instanceof TrafficEvent) {
            TrafficEvent trafficEventInstruction = (TrafficEvent) instruction;
            available = hasWordingAndPictoInLocale(trafficEventInstruction.getCode());
        } else if (instruction instanceof CommunityInformation) {
            CommunityInformation baseInstruction = (CommunityInformation) instruction;
            available = hasWordingAndPictoInLocale(baseInstruction.getEventCode());
        } else {
            available = false;
        }
        return available;
    }

    /**
     * Identity is checked before isSimilar. A new empty model keeps fields from an unrelated
     * earlier instruction from carrying over. The field is assigned as well as returned, and the
     * caller then reassigns it with the updated model.
     */
    private PrioritizedInstructionViewModel createANewModelIfInstructionIsNotSimilar(PrioritizedInformation prioritizedInformation) {
        if (prioritizedInformation != previousInstruction && !prioritizedInformation.isSimilar(previousInstruction)) {
            viewModel = new PrioritizedInstructionViewModel();
        }
        return viewModel;
    }

    /**
     * An instruction counts as new only if it is neither identical nor similar to the previous one
     * and has not been voiced since the last clear.
     */
    private boolean isNewIncomingInstruction(PrioritizedInformation prioritizedInformation) {
        return previousInstruction != prioritizedInformation &&
                !prioritizedInformation.isSimilar(previousInstruction) &&
                !alreadyPlayedSoundPrioritizedInstructions.contains(prioritizedInformation);
    }

    /**
     * The context must be a FragmentActivity, or the cast throws. The callback uses this
     * snapshot's distance, so the spoken distance is the one current when the sound was requested,
     * not when TTS finished initializing.
     */
    private void playInstructionSound(final Snapshot snapshot, final PrioritizedInformation prioritizedInformationSelected, final Context context) {
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        TTSFragment.getTTS(fragmentActivity, new TTSFragment.TTSInitListener() {
            @Override
            public void onTtsInitialized(TextToSpeechPlayer ttsPlayer) {
                PrioritizedInstructionSoundPlayer prioritizedInstructionSoundPlayer = new PrioritizedInstructionSoundPlayer(ttsPlayer);
                prioritizedInstructionSoundPlayer.playInstruction(prioritizedInformationSelected, snapshot.getDistanceTraveled(), context, snapshot.getDistanceUnit());
            }
        });
    }

    private void logCommunityInstructionDisplayed(PrioritizedInformation prioritizedInformation) {
        if (prioritizedInformation instanceof CommunityInformation) {
            communityStatHelper.sendAlertShow((CommunityInformation) prioritizedInformation);
        }
    }

    private void confirmCommunityInstructionsIfNeed() {
        if (shouldConfirmInstruction()) {
            // The id is recorded before the event is posted, so a repeat call cannot post twice
            // for the same poi.
            alreadyConfirmedCommunityInstructions.add(((CommunityInformation) previousInstruction).getPoiId());
            busProvider.post(ConfirmationFragmentEvent.getOpenAction((CommunityInformation) previousInstruction));
        }
    }

    /**
     * Checks only that the traffic database returns a record for the code.
     */
    private boolean hasWordingAndPictoInLocale(int code) {
        AlertTrafficEvent alertTrafficEvent = TrafficOrmFacade.getInstance().getTrafficEvent(code);
        return (alertTrafficEvent != null);
    }

    /**
     * All three conditions must hold: the last shown item is community information, it reports
     * itself as qualifiable, and its poi id has not been confirmed yet.
     */
    private boolean shouldConfirmInstruction() {
        return previousInstruction instanceof CommunityInformation &&
                ((CommunityInformation) previousInstruction).isQualifiable() &&
                !alreadyConfirmedCommunityInstructions.contains(((CommunityInformation) previousInstruction).getPoiId());
    }

    /**
     * Requires the view to have been set first.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        prioritizedInstructionView.setOnClickListener(onClickListener);
    }

    public PrioritizedInstructionView getPrioritizedInstructionView() {
        return prioritizedInstructionView;
    }

    /**
     * Until a view is set, updateWithInformation does nothing and returns null.
     */
    public void setPrioritizedInstructionView(PrioritizedInstructionView prioritizedInstructionView) {
        this.prioritizedInstructionView = prioritizedInstructionView;
    }
}
